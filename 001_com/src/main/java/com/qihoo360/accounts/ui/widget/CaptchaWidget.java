/*
 * Captcha input widget: on top of the base input field it wires a clear button and a clickable
 * captcha image. showCaptcha reveals the layout, shows a bordered copy of the given bitmap and
 * empties the field. Tapping the image calls the refresh callback, if one is set, so the caller
 * can fetch a new bitmap and pass it to showCaptcha.
 */
package com.qihoo360.accounts.ui.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.p.ActionCallback;

import app.ui.TextFieldUtils;

public class CaptchaWidget extends BaseInputWidget implements View.OnClickListener {
    private ActionCallback refreshListener;
    private ImageView captchaImage;
    private View deleteButton;

    public CaptchaWidget(BaseViewFragment host, View root) {
        super(host, root);
    }

    @Override
    protected int getEditTextId() {
        return R.id.qihoo_accounts_captcha;
    }

    @Override
    protected int getLayoutId() {
        return R.id.qihoo_accounts_layout_captcha;
    }

    /**
     * Copies the bitmap into a new ARGB_8888 bitmap of the same size, taking only the area inset
     * by 1 px, then strokes a 2 px rectangle on the full bounds in the captcha border colour; e.g.
     * a 100x40 input copies pixels (1,1) to (99,39). The source is recycled, so callers must not
     * use it afterwards.
     */
    private Bitmap applyBorder(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap bmpWithBorder = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Rect rect = new Rect(0, 0, width, height);
        Canvas canvas = new Canvas(bmpWithBorder);
        Rect imageRect = new Rect(1, 1, width - 1, height - 1);
        canvas.drawBitmap(bitmap, imageRect, imageRect, null);
        Paint paint = new Paint();
        paint.setColor(rootView.getResources().getColor(R.color.captcha_bound_color));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        canvas.drawRect(rect, paint);
        bitmap.recycle();
        return bmpWithBorder;
    }

    @Override
    protected void initViews() {
        // Super first, so inputField exists before it is bound to the clear button.
        super.initViews();

        deleteButton = rootView.findViewById(R.id.qihoo_accounts_captcha_del);
        TextFieldUtils.bindClearButton(host.getAppViewActivity(), inputField, deleteButton);

        captchaImage = (ImageView) rootView.findViewById(R.id.qihoo_accounts_captcha_img);
        captchaImage.setOnClickListener(this);
    }

    public void showCaptcha(Bitmap captchaBmp) {
        touchArea.setVisibility(View.VISIBLE);
        captchaImage.setImageBitmap(applyBorder(captchaBmp));
        // Clears the previous answer whenever a new image is shown.
        inputField.setText("");
    }

    @Override
    public void onClick(View view) {
        // With no listener set, taps on the image do nothing.
        if (refreshListener != null) {
            refreshListener.call();
        }
    }

    public void setRefreshListener(ActionCallback refreshListener) {
        this.refreshListener = refreshListener;
    }
}
