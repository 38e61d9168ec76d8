/*
 * An RxJava Consumer that casts each received value to Throwable and passes it, with the fragment
 * captured by create(), to VoicePacketFragment.access$1400.
 */
package com.qihoo.smarthome.sweeper.ui.voicepacket;

import io.reactivex.functions.Consumer;

final /* synthetic */ class ErrorConsumer implements Consumer {

    private final VoicePacketFragment fragment;

    private ErrorConsumer(VoicePacketFragment fragment) {
        this.fragment = fragment;
    }

    public static Consumer create(VoicePacketFragment fragment) {
        return new ErrorConsumer(fragment);
    }

    @Override
    public void accept(Object obj) {
        VoicePacketFragment.access$1400(this.fragment, (Throwable) obj);
    }
}
