/*
 * A text view that always shows its text underlined, by wrapping whatever is set in underline tags
 * and parsing the result as HTML before display.
 */
package com.q360.common.module.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class H5ServiceTextView extends AppCompatTextView {
    public H5ServiceTextView(Context context) {
        this(context, null);
    }

    public H5ServiceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public H5ServiceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Because the text is spliced straight into markup, any tags or entities it already holds
        // are interpreted as HTML too, and a styled CharSequence loses its spans.
        text = Html.fromHtml("<u>" + text + "</u>");
        super.setText(text, type);
    }

}
