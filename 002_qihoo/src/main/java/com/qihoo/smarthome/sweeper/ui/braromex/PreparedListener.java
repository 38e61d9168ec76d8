package com.qihoo.smarthome.sweeper.ui.braromex;

import android.media.MediaPlayer;

final /* synthetic */ class PreparedListener implements MediaPlayer.OnPreparedListener {

    private final BraroMexFragment fragment;
    private final String str;

    private PreparedListener(BraroMexFragment fragment, String str) {
        this.fragment = fragment;
        this.str = str;
    }

    public static MediaPlayer.OnPreparedListener create(BraroMexFragment fragment, String str) {
        return new PreparedListener(fragment, str);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        BraroMexFragment.access$1200(this.fragment, this.str, mediaPlayer);
    }
}
