/*
 * Holds a title bar's views: title text, a back button and a plus button. The plus button is
 * hidden at construction and nothing in this class shows it again.
 */
package app.sweeper.ui2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.smarthome.R;

public class TitleHolder {
    private View rootView;
    private TextView titleView;
    private ImageView backButton;
    private ImageView plusButton;

    public TitleHolder(View root) {
        rootView = root;
        titleView = root.findViewById(R.id.text_title);
        backButton = root.findViewById(R.id.image_back);
        plusButton = root.findViewById(R.id.image_plus);
        // Hidden here once; no setter restores it.
        plusButton.setVisibility(View.GONE);
    }

    /**
     * 设置后退键点击监听
     */
    public void setBackClickListener(View.OnClickListener listener) {
        // Passing null removes any earlier listener.
        backButton.setOnClickListener(listener);
    }

    /**
     * 设置标题
     */
    public void setTitle(int res) {
        titleView.setText(res);
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * 设置可见性
     */
    public void setVisible(boolean value) {
        // Uses GONE so the hidden bar gives up its space.
        rootView.setVisibility(value ? View.VISIBLE : View.GONE);
    }
}
