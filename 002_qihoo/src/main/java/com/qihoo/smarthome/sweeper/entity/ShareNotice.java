/*
 * Mutable holder for share notice text: a title, a notice, a QR code URL and Weibo post content.
 * Its accessors use camelCase names over the snake_case fields.
 */
package com.qihoo.smarthome.sweeper.entity;

public class ShareNotice {

    private String title;
    private String notice;
    private String qr_url;
    private String weibo_content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getQrUrl() {
        return qr_url;
    }

    public void setQrUrl(String qr_url) {
        this.qr_url = qr_url;
    }

    public String getWeiboContent() {
        return weibo_content;
    }

    public void setWeiboContent(String weibo_content) {
        this.weibo_content = weibo_content;
    }

    @Override
    public String toString() {
        return "ShareNotice{" +
                "title='" + title + '\'' +
                ", notice='" + notice + '\'' +
                ", qr_url='" + qr_url + '\'' +
                ", weibo_content='" + weibo_content + '\'' +
                '}';
    }
}
