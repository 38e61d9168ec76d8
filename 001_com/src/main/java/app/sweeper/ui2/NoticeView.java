/*
 * Shows one notice from a FlipperBean: its title as the text and, when the bean has button text,
 * an action button. Only the action button passes clicks to the listener. The bean is kept and
 * returned by getNotice.
 */
package app.sweeper.ui2;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.entity.FlipperBean;

public class NoticeView extends BaseItemView {
    private View layout;
    private TextView noticeText;

    private TextView actionText;

    private FlipperBean notice;


    public NoticeView(View view, FlipperBean flipperBean, final OnItemClickListener listener) {
        this.view = view;
        this.layout = view.findViewById(R.id.layout);
        this.noticeText = (TextView) view.findViewById(R.id.text_notice);
        this.actionText = (TextView) view.findViewById(R.id.tv_action);
        this.notice = flipperBean;
        // With a null bean, the texts keep what the layout holds and the action button's
        // visibility is left unchanged.
        if (flipperBean != null) {
            this.noticeText.setText(flipperBean.getTitle());
            if (!TextUtils.isEmpty(flipperBean.getButtonText())) {
                this.actionText.setVisibility(View.VISIBLE);
                this.actionText.setText(flipperBean.getButtonText());
            } else {
                this.actionText.setVisibility(View.GONE);
            }
        }

        // Clears any click listener on the layout, so taps outside the action button do nothing
        // here.
        this.layout.setOnClickListener(null);
        this.actionText.setOnClickListener(
                v -> onActionClick(listener, v));
    }

    private void onActionClick(OnItemClickListener listener, View view) {
        // With a null listener the action button does nothing.
        if (listener != null) {
            listener.onItemClick(this);
        }
    }

    public FlipperBean getNotice() {
        return this.notice;
    }
}
