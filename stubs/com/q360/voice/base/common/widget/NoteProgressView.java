// Stand-in for the voice base library's NoteProgressView (com.q360.voice.base.common.widget), which
// no registry serves: a spinning progress indicator.
package com.q360.voice.base.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class NoteProgressView extends ProgressBar {

    public NoteProgressView(Context context) {
        super(context);
    }

    public NoteProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
