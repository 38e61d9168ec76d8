package com.qihoo.smarthome.sweeper.entity;

import java.util.List;

/**
 * One page of VoicePacket items as the cloud API returns it in the data of a Head.
 */
public class VoicePacketList {
    private List<VoicePacket> list;

    public List<VoicePacket> getList() {
        return list;
    }
}
