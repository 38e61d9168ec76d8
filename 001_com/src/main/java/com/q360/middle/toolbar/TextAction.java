/*
 * A toolbar action that shows a text label, coloured through BackgroundHelper and optionally
 * shifted by a right margin. Every constructor stores its fields first and then calls init, which
 * styles the TextView found in the given view.
 */
package com.q360.middle.toolbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.q360.lannonex.R;

import unnamed.BackgroundHelper;

import util.DisplayUtils;

public class TextAction extends BaseToolbarAction {

    private int textColor;
    private String text;
    private TextView titleView;
    private int marginRight;

    /**
     * Uses the color_444444 resource as textColor and inflates the standard right-text layout
     * itself.
     */
    public TextAction(Context context, boolean enabled, String text, int marginRight, ActionPosition position) {
        this(R.color.color_444444, text, enabled,
                LayoutInflater.from(context).inflate(R.layout.toolbar_right_text_layout, null), marginRight, position);
    }

    /**
     * Needs a TextView with id action inside view, or the cast or setText throws. marginRight is
     * in dp and becomes pixels: 8 dp at density 2 gives 16 px. The label's enabled state follows
     * the action's.
     */
    private void init(){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        titleView = (TextView) view.findViewById(R.id.action);
        titleView.setText(text);
        titleView.setEnabled(enabled);
        titleView.setTextColor(BackgroundHelper.getColorStateList(titleView.getContext(), getTextColor()));
        params.rightMargin = DisplayUtils.dpToPx(titleView.getContext(), marginRight);
        titleView.setLayoutParams(params);
    }

    /**
     * Same as the six-argument constructor with marginRight 0.
     */
    public TextAction(int textColor, String text, boolean enabled, View view, ActionPosition position) {
        this.textColor = textColor;
        this.text = text;
        this.enabled = enabled;
        this.view = view;
        this.position = position;
        this.marginRight = 0;
        init();
    }

    public TextAction(int textColor, String text, boolean enabled, View view, int marginRight, ActionPosition position) {
        this.textColor = textColor;
        this.text = text;
        this.enabled = enabled;
        this.view = view;
        this.position = position;
        this.marginRight = marginRight;
        init();
    }


    @Override
    public void attachTo(CustomToolbar bar) {

    }

    @Override
    public void onActionClick(View view) {

    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public View getView() {
        return this.view;
    }

    @Override
    public ActionPosition getPosition() {
        return this.position;
    }

    public int getTextColor() {
        return textColor;
    }
}
