/*
 * Android view side of the QR screen. createView inflates the layout, caches its child views and
 * starts in the loading state. After that, showLoading, showError and showQrCode switch between
 * three states by toggling the overlay, the Lottie spinner, the subtitle and the receive button.
 * createView must run first, because every other method uses the fields it fills. Clicks on the
 * receive button and on the error image are forwarded to the listener given at construction.
 */
package com.q360.lannonex.api.logic.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import presenter.ButtonStyler;

import com.airbnb.lottie.LottieAnimationView;
import com.q360.common.module.style.CustomDrawableButton;
import com.q360.common.module.widget.H5ServiceTextView;
import com.q360.lannonex.R;

import util2.DisplayUtils;

public class QrCodeView implements View.OnClickListener, QrView {

    private TextView subTitle;
    private View.OnClickListener clickListener;
    private Context context;
    private ViewGroup root;
    private ImageView qrImage;
    private View errorOrLoadingLayout;
    private LottieAnimationView loadingView;
    private View errorView;
    private CustomDrawableButton receiveButton;
    private ButtonStyler buttonStyler;
    private H5ServiceTextView tipsView;

    public QrCodeView(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void showQrCode(Bitmap qrBitmap) {
        // Hides the overlay, stops the spinner, resets the button styling and re-enables the
        // button, which undoes what showError did.
        qrImage.setImageBitmap(qrBitmap);
        errorOrLoadingLayout.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        loadingView.cancelAnimation();
        loadingView.setVisibility(View.GONE);
        subTitle.setText(context.getResources().getText(R.string.fc_tint_qr));
        buttonStyler.reset();
        receiveButton.setEnabled(true);
    }


    @Override
    public View createView(Context context) {
        this.context = context;
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_qr, null);
        root = inflate.findViewById(R.id.layout_qr_root);
        subTitle = inflate.findViewById(R.id.sub_title);
        tipsView = root.findViewById(R.id.not_receive_sound_tips);
        qrImage = root.findViewById(R.id.iv_qr);
        int qrMargin = context.getResources().getDimensionPixelSize(R.dimen.fc_qrcode_img_margin);
        // The QR image and the overlay share one square side, the screen width minus the margin
        // dimension: a 1080 px screen with a 120 px margin gives 960 x 960.
        int realSize = DisplayUtils.getScreenWidth(context) - qrMargin;
        qrImage.getLayoutParams().width = realSize;
        qrImage.getLayoutParams().height = realSize;

        errorOrLoadingLayout = root.findViewById(R.id.rl_error_or_loading);
        errorOrLoadingLayout.getLayoutParams().width = realSize;
        errorOrLoadingLayout.getLayoutParams().height = realSize;

        errorView = root.findViewById(R.id.iv_qr_error);
        loadingView = inflate.findViewById(R.id.iv_qr_loading);
        loadingView.setAnimation("qrcode_loading.json");
        receiveButton = root.findViewById(R.id.btn_receive_success);
        receiveButton.setOnClickListener(this);
        buttonStyler = new ButtonStyler(receiveButton);
        // Starts in the loading state. showLoading needs the context and every view assigned
        // above.
        showLoading();
        errorView.setOnClickListener(this);
        return inflate;
    }

    @Override
    public void showLoading() {
        qrImage.setImageDrawable(context.getResources().getDrawable(R.drawable.default_qrcode));
        errorOrLoadingLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.playAnimation();
        errorView.setVisibility(View.GONE);
        subTitle.setText(context.getResources().getText(R.string.fc_tint_qr));
        // Only the background changes here. setEnabled is not called, so the button keeps whatever
        // enabled state it already had.
        receiveButton.setBackgroundResource(R.drawable.button_round_blue_unable);
    }

    @Override
    public void showError() {
        qrImage.setImageDrawable(context.getResources().getDrawable(R.drawable.default_qrcode));
        errorOrLoadingLayout.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.VISIBLE);
        loadingView.cancelAnimation();
        loadingView.setVisibility(View.GONE);
        subTitle.setText(context.getResources().getText(R.string.fc_tint_qr_error));
        buttonStyler.setBackground(context.getResources().getDrawable(R.drawable.button_round_blue_unable));
        // The button stays disabled until showQrCode enables it. The error image remains
        // clickable, and its clicks reach the listener.
        receiveButton.setEnabled(false);
    }

    @Override
    public void onClick(View view) {
        // Both the receive button and the error image come here, so the listener must tell them
        // apart by view. A null listener ignores clicks.
        if (this.clickListener != null) {
            this.clickListener.onClick(view);
        }

    }

    @Override
    public TextView getTipsView() {
        return tipsView;
    }

    @Override
    public void onDestroy() {
        // Stops the spinner. createView must have run first.
        loadingView.cancelAnimation();
    }
}
