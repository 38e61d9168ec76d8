/*
 * RelativeLayout that, after the normal relative layout pass, moves chosen children so that their
 * centre sits at a fraction of the parent's width or height. The fractions come from XML
 * attributes parsed into the nested LayoutParams, which generateLayoutParams supplies for each
 * inflated child.
 */
package com.qihoo360.accounts.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.qihoo360.accounts.ui.R;

/**
 * RelativeLayout,增加可以根据父布局的比例设置view的位置
 */


public class QHRelativeLayout extends RelativeLayout {

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int count = getChildCount();
        View child = null;
        for (int i = 0; i < count; i++) {
            child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The cast holds for children whose params came from generateLayoutParams.
            LayoutParams lp = (QHRelativeLayout.LayoutParams) child.getLayoutParams();
            // The horizontal fraction centres the child on width*percent and centres it
            // vertically. For example, width 1000, percent 0.25 and child width 200 give rulerX
            // 250 and a left edge at 150.
            if (lp.horizontalPercent > 0) {
                int rulerX = (int) ((double) getWidth() * lp.horizontalPercent);
                int leftX = rulerX - (child.getMeasuredWidth() / 2);
                int topY = (getHeight() / 2) - (child.getMeasuredHeight() / 2);
                child.layout(leftX, topY, leftX + child.getMeasuredWidth(), topY + child.getMeasuredHeight());
            }
            // If both fractions are set, this block runs last, so the vertical placement wins and
            // the horizontal position goes back to centred.
            if (lp.verticalPercent > 0) {
                int leftX = (getWidth() / 2) - (child.getMeasuredWidth() / 2);
                int rulerY = (int) ((double) getHeight() * lp.verticalPercent);
                int topY = rulerY - (child.getMeasuredHeight() / 2);

                child.layout(leftX, topY, leftX + child.getMeasuredWidth(), topY + child.getMeasuredHeight());
            }
        }
    }


    public QHRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public QHRelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new QHRelativeLayout.LayoutParams(getContext(), attrs);
    }


    public static class LayoutParams extends RelativeLayout.LayoutParams {

        // 记录父布局高度的比例，用于计算本身显示的位置
        public double verticalPercent = 0;
        // 记录父布局宽度的比例，用于计算本身显示的位置
        public double horizontalPercent = 0;


        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);

            // Both fractions default to 0, which onLayout treats as unset, as it does any value
            // that is not positive.
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.QHRelativeLayout);
            verticalPercent = a.getFloat(
                    R.styleable.QHRelativeLayout_layout_parent_vertical_percent, 0);
            horizontalPercent = a.getFloat(
                    R.styleable.QHRelativeLayout_layout_parent_horizontal_percent, 0);
            a.recycle();
        }

    }
}
