/*
 * Image share payload of type 2, whose parcel holds only the bitmap in its own Parcelable form.
 */
package com.qihoo.smarthome.app.common.share;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class ShareContentBitmap extends ShareContent {
    /**
     * Set only by the Parcel constructor, the sole constructor, so instances come from CREATOR.
     * writeToParcel needs this field to be non-null.
     */
    Bitmap bitmap;

    @Override
    protected int getType() {
        // Code 2 makes shareWeibo send getThumbnail() as the image object.
        return 2;
    }

    @Override
    protected String getText() {
        return null;
    }

    @Override
    protected byte[] getImageData() {
        // Returns a new empty array on each call rather than null, so callers that check the
        // length see zero.
        return new byte[0];
    }

    @Override
    protected Bitmap getThumbnail() {
        return bitmap;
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
        this.bitmap.writeToParcel(dest, flags);
    }

    protected ShareContentBitmap(Parcel in) {
        this.bitmap = Bitmap.CREATOR.createFromParcel(in);
    }

    public static final Parcelable.Creator<ShareContentBitmap> CREATOR = new Parcelable.Creator<ShareContentBitmap>() {
        @Override
        public ShareContentBitmap createFromParcel(Parcel source) {
            return new ShareContentBitmap(source);
        }

        @Override
        public ShareContentBitmap[] newArray(int size) {
            return new ShareContentBitmap[size];
        }
    };
}
