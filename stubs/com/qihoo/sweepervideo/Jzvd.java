// Stand-in for the video player module's player base (com.qihoo.sweepervideo.Jzvd), which no
// registry serves. It is the framework's VideoView, and keeps the one player that plays now so
// the static calls can pause or release it.
package com.qihoo.sweepervideo;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

public class Jzvd extends VideoView {
    private static Jzvd current;

    public Jzvd(Context context) {
        super(context);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Points the player at a video; the title is not shown by this player. */
    public void setUp(String url, String title) {
        setVideoURI(Uri.parse(url));
    }

    public void startVideo() {
        if (current != null && current != this) {
            current.stopPlayback();
        }
        current = this;
        start();
    }

    public static void releaseAllVideos() {
        if (current != null) {
            current.stopPlayback();
            current = null;
        }
    }

    /** Pauses the playing video when its page goes out of sight. */
    public static void goOnPlayOnPause() {
        if (current != null && current.isPlaying()) {
            current.pause();
        }
    }
}
