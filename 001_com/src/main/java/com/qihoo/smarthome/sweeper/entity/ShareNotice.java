/*
 * Mutable notice used for sharing: a title, the notice text, a QR code content string and a Weibo
 * post text, each with a getter and a setter. The camel-case setQrUrl and setWeiboContent write
 * the underscore-named fields qr_url and weibo_content. toString prints all four values.
 */
package com.qihoo.smarthome.sweeper.entity;

public class ShareNotice {
    //标题
    private String title;
    //通告
    private String notice;
    //二维码内容
    private String qr_url;
    //微博内容
    private String weibo_content;

    public String getNotice() {
        return notice;
    }

    public String getTitle() {
        return title;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setQrUrl(String qr_url) {
        this.qr_url = qr_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWeiboContent(String weibo_content) {
        this.weibo_content = weibo_content;
    }

    public String getQrUrl() {
        return qr_url;
    }

    public String getWeiboContent() {
        return weibo_content;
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
