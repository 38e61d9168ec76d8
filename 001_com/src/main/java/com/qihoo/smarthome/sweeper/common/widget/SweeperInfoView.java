package com.qihoo.smarthome.sweeper.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.Locale;

/**
 * The robot card's picture: the robot in the middle (position 0) and the remaining life of its
 * consumables below it, side brush (1), main brush (2), filter (3) and sensors (4), each a tap
 * target. The values come as fractions of the lifetime (0 to 1) and show as percentages. New percentages can count up in a short animation.
 */
public class SweeperInfoView extends FrameLayout {

    public interface OnInfoClickCallback {
        void onInfoClick(int position);
    }

    public interface InfoAnimListener {
        void onAnimationEnd(Animator animation);
    }

    private static final int COLOR_NORMAL = Color.parseColor("#ff222222");
    private static final int COLOR_LOW = Color.parseColor("#ffe53935");
    private static final int COLOR_OFFLINE = Color.parseColor("#ff9e9e9e");

    private final ImageView iconView;
    private final TextView[] percentViews = new TextView[4];
    private final float[] percents = new float[4];
    private OnInfoClickCallback infoClickCallback;
    private InfoAnimListener infoAnimListener;
    private ValueAnimator animator;
    private boolean offLine;
    private boolean sweeping;
    private boolean showOutView;
    private boolean accessoriesStatus;

    public SweeperInfoView(Context context) {
        this(context, null);
    }

    public SweeperInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        iconView = new ImageView(context);
        int iconSize = (int) (96 * getResources().getDisplayMetrics().density);
        column.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));
        iconView.setOnClickListener(v -> onInfoClick(0));
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < percentViews.length; i++) {
            TextView text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            text.setTextColor(COLOR_NORMAL);
            final int position = i + 1;
            text.setOnClickListener(v -> onInfoClick(position));
            row.addView(text, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            percentViews[i] = text;
        }
        column.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        showPercents(1f);
    }

    private void onInfoClick(int position) {
        if (infoClickCallback != null) {
            infoClickCallback.onInfoClick(position);
        }
    }

    public void setIconUrl(String iconUrl) {
        Glide.with(iconView).load(iconUrl).into(iconView);
    }

    public void setInfoClickCallback(OnInfoClickCallback callback) {
        this.infoClickCallback = callback;
    }

    public void setInfoAnimListener(InfoAnimListener listener) {
        this.infoAnimListener = listener;
    }

    /**
     * Shows the consumables' remaining life in percent. With needAnim the numbers count up from 0
     * and the listener hears the end of the count; a sweeping robot is never animated.
     */
    public void setConsumablePercent(boolean needAnim, boolean sweeping, float sensors, float mainBrush,
                                     float sideBrush, float filter, boolean accessoriesStatus) {
        this.sweeping = sweeping;
        this.accessoriesStatus = accessoriesStatus;
        percents[0] = sideBrush;
        percents[1] = mainBrush;
        percents[2] = filter;
        percents[3] = sensors;
        if (animator != null) {
            animator.cancel();
        }
        if (!needAnim || sweeping) {
            showPercents(1f);
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(600L);
        animator.addUpdateListener(animation -> showPercents((float) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (infoAnimListener != null) {
                    infoAnimListener.onAnimationEnd(animation);
                }
            }
        });
        animator.start();
    }

    private void showPercents(float fraction) {
        for (int i = 0; i < percentViews.length; i++) {
            int value = Math.round(percents[i] * 100f * fraction);
            percentViews[i].setText(String.format(Locale.getDefault(), "%d%%", value));
            int color = offLine ? COLOR_OFFLINE : (accessoriesStatus && percents[i] <= 0.1f ? COLOR_LOW : COLOR_NORMAL);
            percentViews[i].setTextColor(color);
            percentViews[i].setVisibility(showOutView ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public void setSweepStatus(boolean sweeping) {
        this.sweeping = sweeping;
    }

    /** While the sweeping animation shows over the card, the percentages step aside. */
    public void setShowOutView(boolean showOutView) {
        this.showOutView = showOutView;
        showPercents(1f);
    }

    public void updateAccessoriesStatus(boolean accessoriesStatus) {
        this.accessoriesStatus = accessoriesStatus;
        showPercents(1f);
    }

    public void setOffLine(boolean offLine) {
        this.offLine = offLine;
        iconView.setAlpha(offLine ? 0.5f : 1f);
        showPercents(1f);
    }

    public void release() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        infoAnimListener = null;
        infoClickCallback = null;
    }
}
