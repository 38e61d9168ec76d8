/*
 * Adapts MediaPlayer's prepared callback to VoicePacketFragment. create() captures a fragment and
 * a string, and onPrepared passes both, along with the ready player, to
 * VoicePacketFragment.access$1200.
 */
package com.qihoo.smarthome.sweeper.ui.voicepacket;

import android.media.MediaPlayer;

final /* synthetic */ class PreparedListener implements MediaPlayer.OnPreparedListener {

    private final VoicePacketFragment fragment;
    private final String str;

    private PreparedListener(VoicePacketFragment fragment, String str) {
        this.fragment = fragment;
        this.str = str;
    }

    public static MediaPlayer.OnPreparedListener create(VoicePacketFragment fragment, String str) {
        return new PreparedListener(fragment, str);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        VoicePacketFragment.access$1200(this.fragment, this.str, mediaPlayer);
    }
}
