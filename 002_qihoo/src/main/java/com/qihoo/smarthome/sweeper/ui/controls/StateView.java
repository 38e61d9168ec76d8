/*
 * Shows a full-area status message with an icon, a text and an optional retry button, for states
 * such as an empty list, a network error or no schedule. The helper methods pick an icon and,
 * where needed, load a string from the application, then delegate to showState. showState fills
 * the views and makes the view visible. The view starts hidden.
 */
package com.qihoo.smarthome.sweeper.ui.controls;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.SweeperApplication;

public class StateView extends ButtonHolder {
    private ImageView iconView;
    private TextView tipsText;
    private Button retryButton;

    public StateView(View view) {
        this.view = view;
        this.iconView = (ImageView) view.findViewById(R.id.image_icon);
        this.tipsText = (TextView) view.findViewById(R.id.text_tips);
        this.retryButton = (Button) view.findViewById(R.id.btn_retry);
        hide();
    }

    public void hide() {
        this.view.setVisibility(View.GONE);
    }

    public void showState(int iconId, String tips, RetryCallback callback) {
        iconView.setImageResource(iconId);
        tipsText.setText(tips);
        // A null callback hides the retry button, so the no-timer and plain empty states show no
        // retry.
        retryButton.setVisibility(callback == null ? View.GONE : View.VISIBLE);
        // Each call installs a new listener in place of the previous one; the null check keeps a
        // tap from failing when the callback is null.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onRetry();
                }
            }
        });
        view.setVisibility(View.VISIBLE);
    }

    public void showEmptyList(String tips, RetryCallback callback) {
        showState(R.drawable.icon_exception_empty_list, tips, callback);
    }

    public void showEmpty() {
        showEmptyList(getString(R.string.error_empty_list), null);
    }

    public void showNetworkError(String tips, RetryCallback callback) {
        showState(R.drawable.icon_exception_network_disable, tips, callback);
    }

    public void showNetworkErrorRes(int resId, RetryCallback callback) {
        String tips = getString(resId);
        showState(R.drawable.icon_exception_network_disable, tips, callback);
    }

    public void showLoadFailed(RetryCallback callback) {
        showNetworkError(getString(R.string.error_load_page_failed), callback);
    }

    public void showNoTimer(String tips) {
        showState(R.drawable.icon_exception_no_timer, tips, null);
    }

    public void showEmptySweepPlan() {
        showNoTimer(getString(R.string.error_empty_sweep_plan));
    }

    private String getString(int resId) {
        // Strings come from the application-wide context, so no Activity is needed to resolve
        // them.
        return SweeperApplication.getInstance().getString(resId);
    }

    @Override
    public View getView() {
        return super.getView();
    }

    public interface RetryCallback {
        void onRetry();
    }
}
