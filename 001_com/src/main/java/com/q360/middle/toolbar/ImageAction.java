/*
 * A toolbar action that shows an image button inflated from a shared layout, with a fixed width
 * taken from resources. Its attach and click hooks do nothing, so subclasses such as BackAction
 * override onActionClick to act.
 */
package com.q360.middle.toolbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.q360.lannonex.R;

public class ImageAction extends BaseToolbarAction {

    private int imageResId;
    protected View actionView;
    private int buttonWidth;

    public ImageAction(final Context context, final int imageResId, final ActionPosition position) {
        this.imageResId = imageResId;
        this.context = context;
        this.position = position;
        this.view = LayoutInflater.from(context).inflate(R.layout.toolbar_right_btn_layout, null);
        // Must run before init, which sizes the button with buttonWidth.
        readButtonWidth(context);
        init();
    }

    private void init() {
        actionView = view.findViewById(R.id.action);
        // If the layout's action view is missing or is not an ImageButton, the icon and size are
        // left unset.
        if ((actionView != null) && ((this.actionView instanceof ImageButton))) {
            ImageButton imgBtn = (ImageButton) actionView;
            // Takes the width from actionbar_right_btn_height and the full height of the parent.
            imgBtn.setLayoutParams(new ViewGroup.LayoutParams(buttonWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            imgBtn.setImageResource(imageResId);
        }

    }

    private void readButtonWidth(final Context context) {
        buttonWidth = context.getResources().getDimensionPixelSize(R.dimen.actionbar_right_btn_height);
    }

    @Override
    public void attachTo(final CustomToolbar bar) {
    }

    @Override
    public void onActionClick(final View view) {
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
}
