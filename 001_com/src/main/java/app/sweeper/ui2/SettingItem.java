/*
 * Binds one setting row (icon, title, optional check box and progress bar). A tap anywhere on the
 * row goes to either a click listener or a select listener, depending on which constructor is
 * used. Both constructors share bindViews. The check-box methods become no-ops or return false
 * when the layout has no check box.
 */
package app.sweeper.ui2;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo.smarthome.R;

public class SettingItem extends BaseItemView {

    private View layout;
    private ImageView iconView;
    private TextView titleView;
    private ProgressBar progressBar;
    private CheckBox checkBox;

    /**
     * With a null listener the row gets no click handler at all.
     */
    public SettingItem(View root, int iconRes, int titleRes, BaseItemView.OnItemClickListener listener) {
        bindViews(root);
        iconView.setImageResource(iconRes);
        titleView.setText(titleRes);
        if (listener != null) {
            root.setOnClickListener(v -> onItemClick(listener, v));
        }
    }

    private void bindViews(View root) {
        view = root;
        layout = root.findViewById(R.id.layout);
        iconView = (ImageView) root.findViewById(R.id.layout_img);
        titleView = (TextView) root.findViewById(R.id.layout_title);
        progressBar = (ProgressBar) root.findViewById(R.id.layout_progress_bar);
        checkBox = (CheckBox) root.findViewById(R.id.layout_check_box);
    }

    public boolean isChecked() {
        return checkBox != null ? checkBox.isChecked() : false;
    }

    public boolean isVisibleItem() {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public void setChecked(boolean checked) {
        if (checkBox != null) {
            checkBox.setChecked(checked);
        }
    }

    /**
     * Disabling shows the progress bar, and enabling hides it with INVISIBLE so it keeps its
     * space. The progress bar is touched only when a check box exists, and it is then assumed to
     * be present too.
     */
    public void setEnabledWithProgress(boolean enabled) {
        if (checkBox != null) {
            view.setEnabled(enabled);
            checkBox.setEnabled(enabled);
            progressBar.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Hidden rows use GONE so they take no space, and isVisibleItem counts only VISIBLE as
     * visible.
     */
    public void setVisibleItem(boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public SettingItem(View root, int iconRes, int titleRes, BaseItemView.OnSelectListener listener) {
        bindViews(root);
        iconView.setImageResource(iconRes);
        titleView.setText(titleRes);
        if (listener != null) {
            root.setOnClickListener(v -> onItemToggle(listener, v));
        }
    }

    private void onItemClick(BaseItemView.OnItemClickListener listener, View v) {
        listener.onItemClick(this);
    }

    /**
     * The select callback always receives true whatever the check box shows; a listener that needs
     * the real state can read isChecked().
     */
    private void onItemToggle(BaseItemView.OnSelectListener listener, View v) {
        listener.onSelectChanged(this, true);
    }
}
