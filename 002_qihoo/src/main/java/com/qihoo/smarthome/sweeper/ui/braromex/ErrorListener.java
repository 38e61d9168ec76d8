package com.qihoo.smarthome.sweeper.ui.braromex;

import android.media.MediaPlayer;

final /* synthetic */ class ErrorListener implements MediaPlayer.OnErrorListener {

    private final BraroMexFragment fragment;

    private ErrorListener(BraroMexFragment fragment) {
        this.fragment = fragment;
    }

    public static MediaPlayer.OnErrorListener create(BraroMexFragment fragment) {
        return new ErrorListener(fragment);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        return BraroMexFragment.access$1600(this.fragment, mediaPlayer, what, extra);
    }
}
