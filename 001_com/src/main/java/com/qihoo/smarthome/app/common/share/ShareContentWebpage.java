/*
 * Webpage share payload of type 3 holding a title, a description, a page URL, optional thumbnail
 * bytes and an optional bitmap. The getters are shifted: getText returns the description and
 * getDescription the URL, which is how shareWeibo's webpage case reads them. The parcel stores the
 * three strings, a length-guarded byte array, then a flagged bitmap.
 */
package com.qihoo.smarthome.app.common.share;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class ShareContentWebpage extends ShareContent {

    private String title;
    private String description;
    private String webpageUrl;
    private byte[] thumbData;
    /**
     * The public constructor does not set this, so it stays null unless the object was rebuilt
     * from a parcel that carried a bitmap.
     */
    private Bitmap thumbnail;

    /**
     * 网页分享
     *
     * @param title       标题
     * @param description 描述
     * @param webpageUrl  网页地址
     * @param thumbData   缩略图图片数据
     */
    public ShareContentWebpage(String title, String description, String webpageUrl, byte[] thumbData) {
        this.title = title;
        this.description = description;
        this.webpageUrl = webpageUrl;
        this.thumbData = thumbData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.webpageUrl);
        // An explicit length lets the reader size its buffer, and writeByteArray adds its own
        // length, which readByteArray checks. For 3 thumbnail bytes the parcel gets 3, then 3
        // again with the bytes; null or empty data writes only 0.
        if (thumbData != null && thumbData.length > 0) {
            dest.writeInt(this.thumbData.length);
            dest.writeByteArray(this.thumbData);
        } else {
            dest.writeInt(0);
        }
        if (this.thumbnail == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            this.thumbnail.writeToParcel(dest, flags);
        }
    }

    protected ShareContentWebpage(Parcel in) {
        this.title = in.readString();
        this.description = in.readString();
        this.webpageUrl = in.readString();
        int dataLength = in.readInt();
        // A zero length leaves thumbData null, so an empty array written on one side comes back as
        // null.
        if (dataLength > 0) {
            this.thumbData = new byte[dataLength];
            in.readByteArray(this.thumbData);
        }
        if (in.readInt() == 1) {
            this.thumbnail = Bitmap.CREATOR.createFromParcel(in);
        }
    }

    public static final Parcelable.Creator<ShareContentWebpage> CREATOR = new Parcelable.Creator<ShareContentWebpage>() {
        @Override
        public ShareContentWebpage createFromParcel(Parcel source) {
            return new ShareContentWebpage(source);
        }

        @Override
        public ShareContentWebpage[] newArray(int size) {
            return new ShareContentWebpage[size];
        }
    };

    @Override
    protected int getType() {
        return 3;
    }

    @Override
    protected String getText() {
        return description;
    }

    @Override
    protected byte[] getImageData() {
        return thumbData;
    }

    @Override
    protected Bitmap getThumbnail() {
        return thumbnail;
    }

    @Override
    protected String getTitle() {
        return title;
    }

    @Override
    protected String getDescription() {
        return webpageUrl;
    }
}
