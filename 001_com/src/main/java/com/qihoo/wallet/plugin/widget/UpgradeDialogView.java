/*
 * Builds the upgrade dialog's body in code as a vertical stack: a header with an icon and a title,
 * a thin divider, a message area, another divider, and a row of two weighted buttons split by a
 * vertical line. buildLayout must be called once before the public views are used, since it
 * creates them and also stores the context that dpToPx and the button-background helpers need.
 * Sizes are kept as dp numbers and turned into pixels at build time. The background helpers round
 * only the bottom corners, so the buttons follow the dialog's rounded outline.
 */
package com.qihoo.wallet.plugin.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Upgrade dialog body view for internal use.（升级对话框布局，涉及显示样式）
 */
public final class UpgradeDialogView extends LinearLayout {
    public ImageView iconView;
    public TextView titleView;
    public TextView messageView;
    public Button leftButton, rightButton;
    public LinearLayout headerLayout, contentLayout, buttonLayout;
    public View headerDivider, contentDivider, buttonDivider;
    /**
     * Stays null until buildLayout assigns it, so dpToPx and the get…ButtonBackground methods only
     * work after buildLayout has run.
     */
    private Context context;

    /**
     * The sizes here are in dp and only become pixels through dpToPx; the text sizes are passed
     * straight to setTextSize, which reads them as sp.
     */
    private int headerHeight = 50;//标题的高度
    private int contentPadding = 16;//内容的内边距
    private int contentMinHeight = 32;//内容的最小高度
    private int buttonHeight = 50;//按钮栏的高度
    private int headerPaddingLeft = 10;//标题左间距
    private int cornerRadius = 4;//圆角半径
    private int titleTextSize = 18;
    private int messageTextSize = 16;
    private int buttonTextSize = 16;
    private int backgroundColor = 0xffffffff;//整体背景颜色
    private int buttonNormalColor = 0xffffffff;//按钮正常颜色
    private int buttonPressedColor = Color.parseColor("#f8f8f8");//按钮点击颜色
    private int textColor = Color.parseColor("#333333");//正文颜色
    private int accentColor = Color.parseColor("#21c8b0");//条纹颜色

    public UpgradeDialogView(Context context) {
        super(context);
    }

    /**
     * Scales by screen density and adds 0.5 so that the int cast rounds to the nearest pixel; for
     * example, 16 dp at density 1.5 gives 24.5, which becomes 24.
     */
    private int dpToPx(float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The top corners are always square, because the buttons sit at the bottom of the dialog and
     * only their lower corners meet its rounded edge.
     */
    private Drawable createButtonBackground(float bottomRightRadius, float bottomLeftRadius) {
        StateListDrawable bg = new StateListDrawable();
        float r = 0;
        GradientDrawable normal = createRoundedDrawable(buttonNormalColor, r, r, bottomRightRadius, bottomLeftRadius);
        // The unpressed and pressed entries use the normal and pressed colours with the same
        // corner shape, so a press only changes the colour.
        bg.addState(new int[]{-android.R.attr.state_pressed}, normal);
        GradientDrawable pressed = createRoundedDrawable(buttonPressedColor, r, r, bottomRightRadius, bottomLeftRadius);
        bg.addState(new int[]{android.R.attr.state_pressed}, pressed);
        return bg;
    }

    private static GradientDrawable createRoundedDrawable(int color, float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        // GradientDrawable takes eight values, an x and y radius per corner going clockwise from
        // top-left, so each radius is repeated to make circular corners.
        drawable.setCornerRadii(new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius});
        return drawable;
    }

    /**
     * Adds the new view straight onto this layout, so where a divider appears depends on when it
     * is created in buildLayout; its height is 1 raw pixel, not 1 dp.
     */
    private View createDivider() {
        View divider = new View(context);
        divider.setBackgroundColor(accentColor);
        LayoutParams dividerParams = new LayoutParams(LayoutParams.FILL_PARENT, 1);
        addView(divider, dividerParams);
        return divider;
    }

    public final void buildLayout() {
        context = getContext();
        setOrientation(LinearLayout.VERTICAL);
        //整个布局的背景
        float radius = dpToPx(cornerRadius);
        StateListDrawable bgDrawable = new StateListDrawable();
        GradientDrawable drawable = createRoundedDrawable(backgroundColor, radius, radius, radius, radius);
        bgDrawable.addState(new int[]{-android.R.attr.state_pressed}, drawable);
        drawable = createRoundedDrawable(backgroundColor, radius, radius, radius, radius);
        bgDrawable.addState(new int[]{android.R.attr.state_pressed}, drawable);
        setBackgroundDrawable(bgDrawable);
        {
            //标题
            headerLayout = new LinearLayout(context);
            headerLayout.setOrientation(LinearLayout.HORIZONTAL);
            headerLayout.setPadding(dpToPx(headerPaddingLeft), 0, 0, 0);
            {
                {
                    //标题ICON
                    iconView = new ImageView(context);
                    iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    // The 14 dp top and bottom padding inside the 50 dp header leaves about 22 dp
                    // of height for the icon, which CENTER_INSIDE scales down to fit.
                    iconView.setPadding(0, dpToPx(14.0f), 0, dpToPx(14.0f));
                    LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dpToPx(headerHeight));
                    iconParams.rightMargin = dpToPx(6.0f);
                    headerLayout.addView(iconView, iconParams);
                }
                {
                    //标题文字
                    titleView = new TextView(context);
                    titleView.setTextSize(titleTextSize);
                    titleView.setTextColor(accentColor);
                    titleView.setGravity(Gravity.CENTER);
                    LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dpToPx(headerHeight));
                    headerLayout.addView(titleView, titleParams);
                }
            }
            LayoutParams headerParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            addView(headerLayout, headerParams);
        }
        // The order of addView calls sets the vertical order: header, divider, content, divider,
        // buttons.
        headerDivider = createDivider();
        {
            //内容
            contentLayout = new LinearLayout(context);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            int padding = dpToPx(contentPadding);
            contentLayout.setPadding(padding, padding, padding, padding);
            // The minimum height keeps the content area at least 32 dp tall even when the message
            // is empty.
            contentLayout.setMinimumHeight(dpToPx(contentMinHeight));
            {
                //messageView
                messageView = new TextView(context);
                messageView.setTextSize(messageTextSize);
                messageView.setTextColor(textColor);
                messageView.setGravity(Gravity.CENTER_VERTICAL);
                LayoutParams messageParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                contentLayout.addView(messageView, messageParams);
            }
            LayoutParams contentParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            addView(contentLayout, contentParams);
        }
        contentDivider = createDivider();
        {
            //按钮栏
            buttonLayout = new LinearLayout(context);
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
            {
                //左边按钮
                leftButton = new Button(context);
                leftButton.setSingleLine(true);
                leftButton.setTextSize(buttonTextSize);
                leftButton.setTextColor(textColor);
                leftButton.setBackgroundDrawable(getLeftButtonBackground());
                // A zero width with weight 1 on both buttons makes them split the row width evenly
                // once the 1-pixel divider between them has taken its space.
                LayoutParams leftParams = new LayoutParams(0, dpToPx(buttonHeight));
                leftParams.weight = 1.0f;
                buttonLayout.addView(leftButton, leftParams);
            }
            {
                //按钮间分隔符
                buttonDivider = new View(context);
                buttonDivider.setBackgroundColor(accentColor);
                LayoutParams dividerParams = new LayoutParams(1, dpToPx(buttonHeight));
                buttonLayout.addView(buttonDivider, dividerParams);
            }
            {
                //右边按钮
                rightButton = new Button(context);
                rightButton.setSingleLine(true);
                rightButton.setTextSize(buttonTextSize);
                rightButton.setTextColor(accentColor);
                // The right button uses the accent colour for its text while the left one uses the
                // body text colour, so the right button stands out.
                rightButton.setBackgroundDrawable(getRightButtonBackground());
                LayoutParams rightParams = new LayoutParams(0, dpToPx(buttonHeight));
                rightParams.weight = 1.0f;
                buttonLayout.addView(rightButton, rightParams);
            }
            LayoutParams buttonParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            addView(buttonLayout, buttonParams);
        }
    }

    /**
     * Rounds only the bottom-right corner to match the dialog's outline; the left version rounds
     * the bottom-left corner, and the full version rounds both corners for a single button
     * spanning the row.
     */
    public final Drawable getRightButtonBackground() {
        return createButtonBackground(dpToPx(cornerRadius), 0.0f);
    }

    public final Drawable getLeftButtonBackground() {
        return createButtonBackground(0.0f, dpToPx(cornerRadius));
    }

    public final Drawable getFullButtonBackground() {
        float radius = dpToPx(cornerRadius);
        return createButtonBackground(radius, radius);
    }

}
