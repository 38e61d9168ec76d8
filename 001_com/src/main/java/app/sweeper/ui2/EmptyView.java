/*
 * Placeholder shown in place of content: an icon, a tip line and an optional retry button. Every
 * show method funnels into showState, which fills all three and makes the root visible; hide
 * removes the root again. Strings are resolved through the application instance rather than an
 * activity context.
 */
package app.sweeper.ui2;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.SweeperApplication;

public class EmptyView extends BaseItemView {
    private ImageView iconView;
    private TextView tipsView;
    private Button retryButton;

    public EmptyView(View root) {
        view = root;
        iconView = root.findViewById(R.id.image_icon);
        tipsView = root.findViewById(R.id.text_tips);
        retryButton = root.findViewById(R.id.btn_retry);
        // Starts hidden until one of the show methods is called.
        hide();
    }

    public void showState(int iconRes, String tipText, RetryListener listener) {
        iconView.setImageResource(iconRes);
        tipsView.setText(tipText);
        // The retry button appears only when a listener is given. The click listener is replaced
        // on every call, so the most recent listener is the one that runs.
        retryButton.setVisibility(listener != null ? View.VISIBLE : View.GONE);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });
        view.setVisibility(View.VISIBLE);
    }

    private String resolveString(int res) {
        return SweeperApplication.getInstance().getString(res);
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }

    /**
     * The empty-list state never offers a retry button.
     */
    public void showEmpty() {
        showEmptyMessage(resolveString(R.string.error_empty_list), null);
    }

    public void showEmptyMessage(String message, RetryListener listener) {
        showState(R.drawable.icon_exception_empty_list, message, listener);
    }

    public void showNetworkErrorRes(int res, RetryListener listener) {
        showState(R.drawable.icon_exception_network_disable, resolveString(res), listener);
    }

    public void showNetworkError(String message, RetryListener listener) {
        showState(R.drawable.icon_exception_network_disable, message, listener);
    }

    /**
     * A failed page load reuses the network-disabled icon with a fixed message.
     */
    public void showLoadFailed(RetryListener listener) {
        showNetworkError(resolveString(R.string.error_load_page_failed), listener);
    }

    public void showNoSweepPlan() {
        showNoTimer(resolveString(R.string.error_empty_sweep_plan));
    }

    public void showNoTimer(String tips) {
        // The timer state never offers a retry button.
        showState(R.drawable.icon_exception_no_timer, tips, null);
    }

    public interface RetryListener {
        void onRetry();
    }
}
