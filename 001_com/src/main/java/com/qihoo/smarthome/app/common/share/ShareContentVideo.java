/*
 * Video share payload of type 4 carrying a single URL string, exposed through getDescription.
 * shareWeibo has no case for code 4, so choosing Weibo with this content sends nothing.
 */
package com.qihoo.smarthome.app.common.share;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class ShareContentVideo extends ShareContent {

    /**
     * Written and read as one string, so the parcel holds nothing else. It is set only by the
     * Parcel constructor.
     */
    private String videoUrl;

    @Override
    protected int getType() {
        return 4;
    }

    @Override
    protected String getText() {
        return null;
    }

    @Override
    protected byte[] getImageData() {
        return new byte[0];
    }

    @Override
    protected Bitmap getThumbnail() {
        return null;
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    protected String getDescription() {
        // The URL is exposed here and not through getText, which returns null.
        return videoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.videoUrl);
    }

    protected ShareContentVideo(Parcel in) {
        this.videoUrl = in.readString();
    }


    /**
     * CREATOR is how getParcelableExtra rebuilds this class from an Intent, because its only
     * constructor is protected.
     */
    public static final Parcelable.Creator<com.qihoo.smarthome.app.common.share.ShareContentVideo> CREATOR = new Parcelable
            .Creator<com.qihoo.smarthome.app.common.share.ShareContentVideo>() {
        @Override
        public com.qihoo.smarthome.app.common.share.ShareContentVideo createFromParcel(Parcel source) {
            return new com.qihoo.smarthome.app.common.share.ShareContentVideo(source);
        }

        @Override
        public com.qihoo.smarthome.app.common.share.ShareContentVideo[] newArray(int size) {
            return new com.qihoo.smarthome.app.common.share.ShareContentVideo[size];
        }
    };
}
