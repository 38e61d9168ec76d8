package com.qihoo.smarthome.sweeper.ui.voicepacket;

import com.qihoo.smarthome.sweeper.entity.VoicePacketResponse;

import io.reactivex.functions.BiFunction;

import java.util.List;

final /* synthetic */ class VoicePacketCombiner implements BiFunction {

    private final VoicePacketFragment fragment;

    private VoicePacketCombiner(VoicePacketFragment fragment) {
        this.fragment = fragment;
    }

    public static BiFunction create(VoicePacketFragment fragment) {
        return new VoicePacketCombiner(fragment);
    }

    @Override
    public Object apply(Object t1, Object t2) {
        return VoicePacketFragment.access$900(this.fragment, (VoicePacketResponse) t1, (List) t2);
    }
}
