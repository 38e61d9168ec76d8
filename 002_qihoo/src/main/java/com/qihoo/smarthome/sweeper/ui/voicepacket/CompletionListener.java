/*
 * Adapts MediaPlayer's completion callback to VoicePacketFragment. create() captures a fragment
 * and a string, and onCompletion passes both, along with the finished player, to
 * VoicePacketFragment.access$1700.
 */
package com.qihoo.smarthome.sweeper.ui.voicepacket;

import android.media.MediaPlayer;

final /* synthetic */ class CompletionListener implements MediaPlayer.OnCompletionListener {

    private final VoicePacketFragment fragment;
    private final String str;

    private CompletionListener(VoicePacketFragment fragment, String str) {
        this.fragment = fragment;
        this.str = str;
    }

    public static MediaPlayer.OnCompletionListener create(VoicePacketFragment fragment, String str) {
        return new CompletionListener(fragment, str);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        VoicePacketFragment.access$1700(this.fragment, this.str, mediaPlayer);
    }
}
