/*
 * A tappable tip row. The text is passed through DensityUtil.fromHtml, an optional arrow sits
 * beside it, and taps reach the listener only while the clickable flag is set.
 */
package app.sweeper.ui2;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.smarthome.R;

import app.sweeper.DensityUtil;

public class TipsItem extends BaseItemView {
    TextView tipsView;
    private ImageView arrowView;
    /**
     * Defaults to true, so a new row forwards taps until setClickable(false).
     */
    private boolean clickable = true;

    public TipsItem(View root, String tips, BaseItemView.OnItemClickListener listener) {
        view = root;
        tipsView = root.findViewById(R.id.tv_tips);
        arrowView = root.findViewById(R.id.img_arrow);
        setTips(tips);
        // The handler is always installed; a null listener or a cleared flag simply swallows the
        // tap.
        root.setOnClickListener(v -> onItemClick(listener, v));
    }

    private void onItemClick(BaseItemView.OnItemClickListener listener, View v) {
        if (clickable && listener != null) {
            listener.onItemClick(this);
        }
    }

    /**
     * 设置是否显示箭头
     *
     * @param visible 是否显示箭头
     */
    public void setArrowVisible(boolean visible) {
        // Layouts without the arrow view are tolerated.
        if (arrowView == null) {
            return;
        }
        arrowView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置提示信息
     *
     * @param tips 提示信息
     */
    public void setTips(String tips) {
        // Null or empty tips leave the previous text in place instead of clearing it.
        if (tipsView != null && !TextUtils.isEmpty(tips)) {
            tipsView.setText(DensityUtil.fromHtml(tips));
        }
    }

    /**
     * 获取可见性
     *
     * @return 可见性
     */
    public int getVisibility() {
        return view.getVisibility();
    }

    /**
     * 设置可点击状态
     *
     * @param clickable 是否可点击
     */
    public void setClickable(boolean clickable) {
        // Only gates the listener; the root still receives taps.
        this.clickable = clickable;
    }

    /**
     * 设置可见性
     */
    public void setVisible(boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
