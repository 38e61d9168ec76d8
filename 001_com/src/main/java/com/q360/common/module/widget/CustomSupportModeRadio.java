/*
 * An image view that acts as a Checkable: checking it shows one fixed drawable and unchecking it
 * clears the image by setting resource 0.
 */
package com.q360.common.module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

import com.q360.lannonex.R;

public class CustomSupportModeRadio extends AppCompatImageView implements Checkable {
    boolean checked;

    public CustomSupportModeRadio(Context context) {
        super(context);
    }

    public CustomSupportModeRadio(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSupportModeRadio(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setChecked(boolean checked) {
        // A call with the current state returns early, so the image resource is set only when the
        // state actually changes.
        if (checked == this.checked) {
            return;
        }
        this.checked = checked;
        setImageResource(checked ? R.drawable.fc_ic_upload_log_step : 0);
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public void toggle() {

    }
}
