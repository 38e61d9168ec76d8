/*
 * Base for a text-input widget bound to an existing view tree: the constructor stores the host
 * fragment and root, then calls initViews, which finds the EditText and its surrounding layout
 * through ids supplied by the subclass. A touch on that layout focuses the field and raises the
 * soft keyboard. Visibility is read and set on the layout, not the field. Because initViews runs
 * inside this constructor, subclass field initializers have not yet run when it executes, so
 * overrides must call super first and must not depend on initialized subclass fields.
 */
package com.qihoo360.accounts.ui.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.qihoo360.accounts.ui.base.BaseViewFragment;

import app.ui.TextFieldUtils;
import app.accounts.util.KeyboardUtils;

public abstract class BaseInputWidget {
    protected EditText inputField;
    protected View touchArea;
    protected BaseViewFragment host;
    protected View rootView;

    public BaseInputWidget(BaseViewFragment host, View root) {
        this.host = host;
        this.rootView = root;
        // Called last so host and rootView are already set when initViews, possibly overridden,
        // looks up views.
        initViews();
    }

    protected abstract int getEditTextId();
    protected abstract int getLayoutId();

    protected void initViews() {
        inputField = (EditText) rootView.findViewById(getEditTextId());
        touchArea = rootView.findViewById(getLayoutId());
        // Returns true for every event, so touchArea's own onTouchEvent never runs; focus and
        // keyboard are requested only when the gesture ends or is cancelled.
        touchArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    TextFieldUtils.requestFocusView(inputField);
                    KeyboardUtils.showSoftInput(host.getAppViewActivity(), inputField);
                }
                return true;
            }
        });
    }

    /**
     * request input focus
     */
    public void requestInputFocus() {
        // Focuses, shows the keyboard, then puts the cursor after the last character.
        focusView(inputField);
        KeyboardUtils.showSoftInput(host.getAppViewActivity(), inputField);
        moveCursorToEnd();
    }


    public EditText getInputField() {
        return inputField;
    }



    /**
     * Trimmed, so input of only spaces yields an empty string.
     */
    public String getText() {
        return inputField.getText().toString().trim();
    }

    /**
     * request input focus
     */
    public static void focusView(View view) {
        // Null is ignored; the view is made focusable in both modes first because requestFocus
        // does nothing on a non-focusable view.
        if (view != null) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.requestFocusFromTouch();
        }
    }

    /**
     * move cursor to the end
     */
    protected void moveCursorToEnd() {
        // Selection at the text length, e.g. "abc" places the cursor at 3, after the last
        // character.
        inputField.setSelection(inputField.getText().toString().length());
    }

    public boolean isVisible() {
        return touchArea.getVisibility() == View.VISIBLE;
    }

    public void setVisibility(int visibility) {
        this.touchArea.setVisibility(visibility);
    }


    public void setText(String text) {
        this.inputField.setText(text);
    }

}
