// Stand-in for the video player module's standard player view (com.qihoo.sweepervideo.CustomJzvdStd),
// which no registry serves: a Jzvd that reports to its host through IVideoCallback.
package com.qihoo.sweepervideo;

import android.content.Context;
import android.util.AttributeSet;

public class CustomJzvdStd extends Jzvd {
    private IVideoCallback videoCallback;

    public CustomJzvdStd(Context context) {
        super(context);
    }

    public CustomJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIVideoCallbac(IVideoCallback callback) {
        this.videoCallback = callback;
    }
}
