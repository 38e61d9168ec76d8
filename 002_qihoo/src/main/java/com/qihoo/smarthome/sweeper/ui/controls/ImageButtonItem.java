/*
 * Binds an icon button that has a title, a red-dot badge and a loading indicator, and routes its
 * clicks to a select or toggle listener. Each constructor binds the child views, sets the icon and
 * title, and installs a click handler only when a listener is given. The click handlers read the
 * image view's enabled flag, which showLoading and setEnabledState change. A select click fires
 * only while the image is enabled, and a toggle click passes the current flag.
 */
package com.qihoo.smarthome.sweeper.ui.controls;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.common.util.Logger;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.widget.LoadingView;

public class ImageButtonItem extends ButtonHolder {
    private ImageView imageView;
    private TextView redDot;
    private TextView titleText;
    private LoadingView loadingView;

    public ImageButtonItem(View view, int iconId, int titleId, OnSelectListener listener) {
        bindViews(view);

        // The image itself is not clickable, so taps land on the outer view, where the listener is
        // installed.
        imageView.setClickable(false);
        imageView.setImageResource(iconId);
        titleText.setText(titleId);

        if (listener != null) {
            view.setOnClickListener((v) -> selectIfEnabled(listener, v));
        }
    }

    public ImageButtonItem(View view, int iconId, String title, OnSelectListener listener) {
        bindViews(view);

        imageView.setClickable(false);
        imageView.setImageResource(iconId);
        titleText.setText(title);

        if (listener != null) {
            view.setOnClickListener((v) -> selectIfEnabled(listener, v));
        }
    }

    public ImageButtonItem(View view, int iconId, int titleId, OnToggleListener listener) {
        bindViews(view);

        imageView.setClickable(false);
        imageView.setImageResource(iconId);
        titleText.setText(titleId);

        if (listener != null) {
            view.setOnClickListener((v) -> toggleButton(listener, v));
        }
    }

    private void selectIfEnabled(OnSelectListener listener, View view) {
        // A disabled image, as during loading, swallows the click without notifying the listener.
        if (this.imageView.isEnabled()) {
            listener.onSelected(this);
        }
    }

    private void toggleButton(OnToggleListener listener, View view) {
        // Reports the image's enabled flag as it stands at click time; this method does not flip
        // it.
        listener.onToggled(this, this.imageView.isEnabled());
    }

    private void bindViews(View view) {
        this.view = view;

        imageView = (ImageView) view.findViewById(R.id.image_button);
        redDot = (TextView) view.findViewById(R.id.image_red_dot);
        titleText = (TextView) view.findViewById(R.id.text_title);
        loadingView = (LoadingView) view.findViewById(R.id.view_loading);
    }

    public void showLoading() { //启动加载
        setEnabledState(false);
        this.loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() { //停止加载
        // Acts only while loading is visible, so calling it without an earlier showLoading leaves
        // the enabled state as it was.
        if(this.loadingView.getVisibility() == View.VISIBLE) {
            this.loadingView.setVisibility(View.GONE);
            setEnabledState(true);
        }
    }

    public void setEnabledState(boolean enable) {
        Logger.error("setEnable(enable=" + enable + ")");
        // The outer view is kept clickable and enabled whatever is passed; only the image and
        // title take the passed state, and the click handlers check that state.
        this.view.setClickable(true);
        this.view.setEnabled(true);
        this.imageView.setEnabled(enable);
        this.titleText.setEnabled(enable);
    }

    public void setVisible(boolean visible) { //设置是否可见
        this.imageView.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.titleText.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setIconRes(int resId) {
        this.imageView.setImageResource(resId);
    }

    public void setTitle(String title) {
        this.titleText.setText(title);
    }

    public void setTitleRes(int resId) {
        this.titleText.setText(resId);
    }

    public void showTitleAndIcon(String title, int resId) {
        // hideLoading re-enables only when loading was visible, so the explicit
        // setEnabledState(true) enables the button in every case.
        hideLoading();
        setEnabledState(true);
        setTitle(title);
        setIconRes(resId);
    }

    public void showIconAndTitleRes(int titleResId, int iconResId) {
        // Unlike showTitleAndIcon, this does not force the enabled state, so a button that was
        // disabled without loading stays disabled.
        hideLoading();
        setTitleRes(titleResId);
        setIconRes(iconResId);
    }

    public void setRedDotVisible(boolean visible) {
        this.redDot.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
