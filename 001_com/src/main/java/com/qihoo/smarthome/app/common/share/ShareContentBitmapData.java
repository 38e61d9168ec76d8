/*
 * Encoded image bytes of type 5, parcelled as one byte array; CommonShareActivity decodes them
 * into a bitmap for Weibo.
 */
package com.qihoo.smarthome.app.common.share;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class ShareContentBitmapData extends ShareContent {

    /**
     * Held by reference from the constructor and not copied, so later changes the caller makes to
     * the array show up here and in the parcel.
     */
    private byte[] imageData;

    @Override
    protected int getType() {
        return 5;
    }

    @Override
    protected String getText() {
        return null;
    }

    @Override
    protected byte[] getImageData() {
        return imageData;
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
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeByteArray and createByteArray use the same length-prefixed form, so a null array
        // comes back as null and an empty one as empty.
        dest.writeByteArray(this.imageData);
    }

    public ShareContentBitmapData(byte[] imgdata) {
        this.imageData = imgdata;
    }

    public ShareContentBitmapData(Parcel in) {
        this.imageData = in.createByteArray();
    }


    public static final Parcelable.Creator<ShareContentBitmapData> CREATOR = new Parcelable.Creator<ShareContentBitmapData>() {
        @Override
        public ShareContentBitmapData createFromParcel(Parcel source) {
            return new ShareContentBitmapData(source);
        }

        @Override
        public ShareContentBitmapData[] newArray(int size) {
            return new ShareContentBitmapData[size];
        }
    };
}
