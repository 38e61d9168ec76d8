package com.qihoo.smarthome.sweeper.ui.braromex;

import android.media.MediaPlayer;

final /* synthetic */ class CompletionListener implements MediaPlayer.OnCompletionListener {

    private final BraroMexFragment fragment;
    private final String str;

    private CompletionListener(BraroMexFragment fragment, String str) {
        this.fragment = fragment;
        this.str = str;
    }

    public static MediaPlayer.OnCompletionListener create(BraroMexFragment fragment, String str) {
        return new CompletionListener(fragment, str);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        BraroMexFragment.access$1700(this.fragment, this.str, mediaPlayer);
    }
}
