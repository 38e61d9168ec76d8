/*
 * Animates a waiting label by rewriting its text every 500 ms. The text is the view's tag followed
 * by the text_number format filled with one, two or three dots in turn. DotHandler drives the loop
 * by re-sending its own message.
 */
package com.qihoo.smarthome.sweeper.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.qihoo.smarthome.R;

@SuppressLint("AppCompatCustomView")
public class WaitingTextView extends TextView{

    int dotStep = 1;//点数 1/2/3
    String loadingFormat;
    DotHandler dotHandler;

    public WaitingTextView(Context context) {

        super(context);
    }

    public WaitingTextView(Context context, AttributeSet attrs) {

        super(context, attrs);
        loadingFormat = context.getString(R.string.text_number);
        // The dot animation only starts when the view is created with attributes. Once started, it
        // keeps running every 500 ms while the view is attached to a window.
        dotHandler = new DotHandler();
        dotHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (dotHandler != null) {
            // Removing the pending message before sending keeps only one loop running; otherwise
            // the loop started in the constructor would double up.
            dotHandler.removeMessages(0);
            dotHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (dotHandler != null) {
            dotHandler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }

    class DotHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            int l = msg.what;
            if (dotStep % 3 == 1) {
                // The tag is read on every tick by string concatenation, so a changed tag shows
                // within 500 ms.
                setText(getTag() + String.format(loadingFormat, "."));
                ++dotStep;
            } else if (dotStep % 3 == 2) {
                setText(getTag() + String.format(loadingFormat, ".."));
                ++dotStep;
            } else {
                setText(getTag() + String.format(loadingFormat, "..."));
                dotStep = 1;
            }
            // Re-sends the same what value (0), so removeMessages(0) in onAttachedToWindow can
            // find it.
            sendEmptyMessageDelayed(l, 500);
        }
    }
}
