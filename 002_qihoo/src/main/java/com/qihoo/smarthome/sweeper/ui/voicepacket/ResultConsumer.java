/*
 * An RxJava Consumer that passes each emitted value, without casting it, together with the
 * fragment captured by create(), to VoicePacketFragment.access$1100.
 */
package com.qihoo.smarthome.sweeper.ui.voicepacket;

import io.reactivex.functions.Consumer;

final /* synthetic */ class ResultConsumer implements Consumer {

    private final VoicePacketFragment fragment;

    private ResultConsumer(VoicePacketFragment fragment) {
        this.fragment = fragment;
    }

    public static Consumer create(VoicePacketFragment fragment) {
        return new ResultConsumer(fragment);
    }

    @Override
    public void accept(Object obj) {
        VoicePacketFragment.access$1100(this.fragment, obj);
    }
}
