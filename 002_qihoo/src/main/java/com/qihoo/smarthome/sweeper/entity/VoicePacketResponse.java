/*
 * Describes a device reply about voice packs: the request id and command, the pack currently in
 * use, a list of pack ids with their states, an error code and a progress value. The outer class
 * only exposes getters, while the nested PacketInfo can also be built and changed. Both implement
 * Serializable, so a response can be passed on as a serialized object.
 */
package com.qihoo.smarthome.sweeper.entity;

import java.io.Serializable;
import java.util.List;

public class VoicePacketResponse implements Serializable {

    private String id;
    private String cmd;
    private String curVoicePackage;
    private List<PacketInfo> voicePackageList;
    private int error;
    private int process;

    public String getId() {
        return id;
    }

    public String getCmd() {
        return cmd;
    }

    public String getCurVoicePackage() {
        return curVoicePackage;
    }

    /**
     * Returns the stored list itself, so any change a caller makes to it shows up in this
     * response.
     */
    public List<PacketInfo> getVoicePackageList() {
        return voicePackageList;
    }

    public int getError() {
        return error;
    }

    public int getProcess() {
        return process;
    }

    @Override
    public String toString() {
        return "BraroMexResponse{" +
                "id='" + id + '\'' +
                ", cmd='" + cmd + '\'' +
                ", curVoicePackage='" + curVoicePackage + '\'' +
                ", voicePackageList=" + voicePackageList +
                ", error=" + error +
                ", process=" + process +
                '}';
    }

    /**
     * Pairs one pack id with a free-form state string.
     */
    public static class PacketInfo implements Serializable {
        private String id;
        private String state;

        public PacketInfo(String id, String state) {
            this.id = id;
            this.state = state;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        @Override
        public String toString() {
            return "PacketInfo{" +
                    "id='" + id + '\'' +
                    ", state='" + state + '\'' +
                    '}';
        }
    }
}
