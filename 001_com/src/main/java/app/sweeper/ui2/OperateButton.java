/*
 * Wraps one toolbar button: icon, title, red dot, loading spinner and an optional more layout that
 * hosts a ZoneButtonBar. Constructors bind child views by id and install a click handler. Item
 * listeners fire only while the icon is enabled; select listeners always fire and receive the
 * enabled state. The bar opens or closes by width: animateMoreLayout posts a MoreWidthRunnable
 * whose listeners drive setLayoutWidth and the animating flag. initOperateBar must run first, or
 * the more methods do nothing.
 */
package app.sweeper.ui2;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.widget.LoadingView;

import app.sweeper.Logger;

public class OperateButton extends BaseItemView {

    private TextView titleView;
    private ImageView iconView;
    private TextView redDot;
    private LoadingView loadingView;
    /**
     * Once initOperateBar runs, this is also the bar's own view, so bar visibility and this
     * layout's visibility are the same thing.
     */
    View moreLayout;

    /**
     * Set by AnimStateListener while the width animation runs.
     */
    boolean animating;
    /**
     * Replaced on each animation run. The moreWidth field below caches the last nonzero measured
     * width of the more layout and is 0 until the first measurement.
     */
    ValueAnimator widthAnimator;
    //更多操作布局的宽度
    int moreWidth;
    /**
     * Taken from moreLayout on first use and reused for every later width change.
     */
    private ViewGroup.LayoutParams layoutParams;
    public ZoneButtonBar operateBar;

    public OperateButton(View rootView, int iconRes, String title, OnItemClickListener listener) {
        bindViews(rootView);
        iconView.setClickable(false);
        iconView.setImageResource(iconRes);
        titleView.setText(title);
        if (listener != null) {
            rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (iconView.isEnabled()) {
                        listener.onItemClick(OperateButton.this);
                    }
                }
            });
        }
    }

    public OperateButton(View root, int iconRes, int titleRes, OnItemClickListener listener) {
        bindViews(root);
        iconView.setClickable(false);
        iconView.setImageResource(iconRes);
        titleView.setText(titleRes);
        if (listener != null) {
            root.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (iconView.isEnabled()) {
                        listener.onItemClick(OperateButton.this);
                    }
                }
            });
        }
    }

    public OperateButton(View root, int iconRes, int titleRes, OnSelectListener listener) {
        bindViews(root);
        iconView.setClickable(false);
        iconView.setImageResource(iconRes);
        titleView.setText(titleRes);
        if (listener != null) {
            root.setOnClickListener(v -> onIconClick(listener, v));
        }
    }

    // 图标在屏幕上的位置
    private int[] location = new int[2];

    public OperateButton(View root, int iconRes, int titleRes, boolean locateOnScreen, OnSelectListener listener) {
        bindViews(root);
        if (locateOnScreen) {
            // The screen position is only valid after layout, so it is read in a posted task;
            // until then getLocation returns zeros.
            iconView.post(new Runnable() {

                @Override
                public void run() {
                    iconView.getLocationOnScreen(location);
                }
            });
        }
        iconView.setClickable(false);
        iconView.setImageResource(iconRes);
        titleView.setText(titleRes);
        if (listener != null) {
            root.setOnClickListener(v -> onIconLocated(listener, v));
        }
    }

    final void setLayoutWidth(int width) {
        // Does nothing until moreLayout exists and has layout params; setLayoutParams triggers the
        // relayout that applies the new width.
        if (moreLayout != null && moreLayout.getLayoutParams() != null) {
            if (layoutParams == null) {
                layoutParams = moreLayout.getLayoutParams();
            }
            layoutParams.width = width;
            moreLayout.setLayoutParams(layoutParams);
            moreLayout.postInvalidate();
        }
    }

    private void animateMoreLayout(boolean isShow) {
        // A request made while an animation runs is dropped, not queued.
        if (animating) {
            return;
        }
        if (isShow) {
            // INVISIBLE rather than GONE lets the layout be measured before the posted runnable
            // reads its width, without showing it yet.
            moreLayout.setVisibility(View.INVISIBLE);
        }
        // Posted so that MoreWidthRunnable reads the width after the pending layout pass.
        moreLayout.post(new MoreWidthRunnable(this, isShow));
    }

    private void bindViews(View root) {
        view = root;
        iconView = (ImageView) root.findViewById(R.id.image_button);
        redDot = (TextView) root.findViewById(R.id.image_red_dot);
        titleView = (TextView) root.findViewById(R.id.text_title);
        loadingView = (LoadingView) root.findViewById(R.id.view_loading);
        moreLayout = root.findViewById(R.id.layout_more_operate);
    }

    /**
     * 设置图标透明度
     */
    public void setIconAlpha(float alpha) {
        if (iconView != null) {
            iconView.setAlpha(alpha);
        }
    }

    /**
     * 设置文字颜色
     */
    public void setTitleColor(int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    /**
     * 设置按钮标题
     */
    public void setTitle(int titleRes) {
        titleView.setText(titleRes);
    }

    /**
     * 设置按钮标题
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setRootVisibility(int visibility) {
        view.setVisibility(visibility);
    }

    public void setContentVisible(boolean visible) {
        iconView.setVisibility(visible ? View.VISIBLE : View.GONE);
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showLoading() {
        // Disables the icon and title, so item clicks are ignored while loading.
        setEnable(false);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        // Re-enables only if the spinner was showing, so calling this on an idle, deliberately
        // disabled button keeps it disabled.
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
            setEnable(true);
        }
    }

    /**
     * 打开或关闭更多
     */
    public void toggleMore() {
        // Always animated; the target state is the opposite of the bar's current visibility.
        updateMore(true, !isOperateShown());
    }

    public void showContentRes(int titleRes, int iconRes) {
        // Unlike showContent, this does not force the button enabled.
        hideLoading();
        setTitle(titleRes);
        setIcon(iconRes);
    }

    public void showContent(String title, int iconRes) {
        hideLoading();
        setEnable(true);
        setTitle(title);
        setIcon(iconRes);
    }

    public void clearIconAnimation() {
        iconView.clearAnimation();
    }

    public boolean isOperateShown() {
        if (operateBar == null) {
            return false;
        }
        return operateBar.isBarShown();
    }

    public float getIconAlpha() {
        if (iconView != null) {
            return iconView.getAlpha();
        }
        // Reports fully opaque when there is no icon.
        return 1f;
    }

    public int[] getLocation() {
        // Returns the field's array itself, so the posted screen read later shows through to
        // callers holding it.
        return location;
    }

    public void initOperateBar(int type, OnItemClickListener itemListener) {
        if (moreLayout != null) {
            // Without a more layout no bar is created, and updateMore, toggleMore and
            // isOperateShown stay inert.
            operateBar = new ZoneButtonBar(moreLayout, type, itemListener);
        }
    }

    public void updateMore(boolean hasAnim, boolean isShow) {
        if (operateBar == null) {
            return;
        }
        if (hasAnim) {
            animateMoreLayout(isShow);
        } else {
            // Skips both the width animation and the animating guard.
            operateBar.setBarVisible(isShow);
        }
    }

    public void setEnable(boolean enable) {
        Logger.error("setEnable(enable=" + enable + ")");
        // The root stays clickable and enabled so taps keep reaching the click handlers, which
        // check the icon's state instead.
        view.setClickable(true);
        view.setEnabled(true);
        iconView.setEnabled(enable);
        titleView.setEnabled(enable);
    }

    /**
     * 设置图标
     */
    public void setIcon(int iconRes) {
        iconView.setImageResource(iconRes);
    }

    /**
     * 设置红点是否显示
     */
    public void setRedDotVisible(boolean isShow) {
        redDot.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 开始动画
     */
    public void startIconAnimation(Animation animation) {
        iconView.startAnimation(animation);
    }

    private void onIconClick(OnSelectListener listener, View root) {
        // Reports the icon's enabled state instead of filtering on it; onIconLocated below does
        // the same.
        listener.onSelectChanged(this, iconView.isEnabled());
    }

    private void onIconLocated(OnSelectListener listener, View root) {
        listener.onSelectChanged(this, iconView.isEnabled());
    }
}
