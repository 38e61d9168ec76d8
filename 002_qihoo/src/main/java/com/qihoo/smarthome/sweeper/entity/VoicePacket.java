/*
 * Holds the descriptive fields of one voice pack. Two constructors fill the title, subtitle, size,
 * cover image address and preview clip address; the second takes the preview address from its
 * caller, while the first always uses a fixed sample clip. Only lang has a setter. id, packet
 * address and MD5 are never assigned in this class, so their getters return null for packets built
 * here. toString prints every field for logging.
 */
package com.qihoo.smarthome.sweeper.entity;

public class VoicePacket {

    private String id; // id
    private String title; // 名称
    private String subTitle; // 子标题
    private String mp3Url; // 试听地址
    private String coverUrl; // 封面地址
    private String packetUrl; // 下载地址
    private String packetMd5; // 语音包MD5
    private long packetSize; // 语音包大小
    private String lang; // 语言

    public VoicePacket(String title, String subTitle, long packetSize, String coverUrl) {
        this.title = title;
        this.subTitle = subTitle;
        this.packetSize = packetSize;
        // Every packet built through this constructor shares this same preview clip address.
        this.mp3Url = "http://media.example/voice/sample.mp3";
        this.coverUrl = coverUrl;
    }

    public VoicePacket(String title, String subTitle, long packetSize, String coverUrl, String url) {
        this.title = title;
        this.subTitle = subTitle;
        this.packetSize = packetSize;
        // The caller's url becomes the preview clip address, not the download address.
        this.mp3Url = url;
        this.coverUrl = coverUrl;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getMp3Url() {
        return mp3Url;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getPacketUrl() {
        return packetUrl;
    }

    public String getPacketMd5() {
        return packetMd5;
    }

    public long getPacketSize() {
        return packetSize;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    @Override
    public String toString() {
        // The log label reads BraroMex, not the class name.
        return "BraroMex{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", mp3Url='" + mp3Url + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", packetUrl='" + packetUrl + '\'' +
                ", packetMd5='" + packetMd5 + '\'' +
                ", packetSize=" + packetSize +
                ", lang='" + lang + '\'' +
                '}';
    }
}
