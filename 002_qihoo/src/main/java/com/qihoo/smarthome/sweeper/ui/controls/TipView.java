/*
 * Shows a one-line tip bar with a trailing arrow or close icon that either hides itself after 15
 * seconds or stays until dismissed. Each show first cancels any pending timer, so an older timeout
 * cannot hide a newer tip, and hide also cancels the timer. The RxJava timer fires on the Android
 * main thread, so the hide changes views on the UI thread.
 */
package com.qihoo.smarthome.sweeper.ui.controls;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.smarthome.sweeper.R;

import java.util.concurrent.TimeUnit;

public class TipView extends ButtonHolder {
    private TextView tipsText;
    private ImageView arrowView;

    private io.reactivex.disposables.Disposable disposable;

    public TipView(View view) {
        this.view = view;
        this.tipsText = (TextView) view.findViewById(R.id.text_tips);
        this.arrowView = (ImageView) view.findViewById(R.id.icon_right_arrow);
        hide();
    }

    public void showTip(String text, View.OnClickListener listener) {
        cancelTimer();
        view.setVisibility(View.VISIBLE);
        this.arrowView.setVisibility(View.VISIBLE);
        // With a listener, both the arrow icon and the whole bar run it; without one, the icon
        // becomes a close button and the bar itself stops reacting to taps.
        if (listener != null) {
            this.arrowView.setImageResource(R.drawable.icon_right_arrow_orange_selector);
            this.arrowView.setOnClickListener(listener);
            view.setOnClickListener(listener); //整体也绑定

        } else {
            this.arrowView.setImageResource(R.drawable.icon_close_orange_selector);
            view.setOnClickListener(null);
            this.arrowView.setOnClickListener(v -> onCloseClick(v));
        }
        this.tipsText.setText(text);
        // auto-hide after 15 seconds
        this.disposable = io.reactivex.Observable.timer(15L, TimeUnit.SECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onTimeout);
    }

    private void onCloseClick(View v) {
        hide();
    }

    private void onTimeout(Long t) {
        hide();
    }

    public void showTipNoTimeout(String text, View.OnClickListener listener) { //不超时
        cancelTimer();
        view.setVisibility(View.VISIBLE);
        this.arrowView.setVisibility(View.VISIBLE);

        // Here the icon is always the close image and the bar never reacts to taps; a given
        // listener goes on the icon alone.
        this.arrowView.setImageResource(R.drawable.icon_close_orange_selector);
        view.setOnClickListener(null);
        this.tipsText.setText(text);
        if (listener != null) {
            this.arrowView.setOnClickListener(listener);
        } else {
            this.arrowView.setOnClickListener(v -> onDismissClick(v));
        }
    }

    private void onDismissClick(View v) {
        hide();
    }

    public void hide() {
        cancelTimer();
        this.view.setVisibility(View.GONE);
    }

    public void cancelTimer() {
        // Skips disposing when no timer has run yet or the last one has already finished.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();//终止RxJava
        }
    }
}
