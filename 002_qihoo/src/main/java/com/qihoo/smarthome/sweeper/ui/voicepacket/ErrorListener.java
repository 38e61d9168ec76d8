/*
 * Bridges MediaPlayer error callbacks to VoicePacketFragment.access$1600, passing the player and
 * the what/extra codes. Its boolean result is returned unchanged, and MediaPlayer uses that result
 * to decide whether the completion callback should follow.
 */
package com.qihoo.smarthome.sweeper.ui.voicepacket;

import android.media.MediaPlayer;

final /* synthetic */ class ErrorListener implements MediaPlayer.OnErrorListener {

    private final VoicePacketFragment fragment;

    private ErrorListener(VoicePacketFragment fragment) {
        this.fragment = fragment;
    }

    public static MediaPlayer.OnErrorListener create(VoicePacketFragment fragment) {
        return new ErrorListener(fragment);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        return VoicePacketFragment.access$1600(this.fragment, mediaPlayer, what, extra);
    }
}
