/*
 * Plain text share payload of type 1, whose parcel is the single text string. Weibo sends it as a
 * text object.
 */
package com.qihoo.smarthome.app.common.share;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class ShareContentText extends ShareContent {
    /**
     * Set only by the Parcel constructor, the one constructor, and null if a null string was
     * written.
     */
    private String text;

    @Override
    protected int getType() {
        // Code 1 selects the text-object case in shareWeibo.
        return 1;
    }

    @Override
    protected String getText() {
        return text;
    }

    @Override
    protected byte[] getImageData() {
        // Returns a fresh empty array rather than null, like the other payloads that carry no
        // image bytes.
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
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
    }

    protected ShareContentText(Parcel in) {
        this.text = in.readString();
    }

    public static final Parcelable.Creator<ShareContentText> CREATOR = new Parcelable.Creator<ShareContentText>() {
        @Override
        public ShareContentText createFromParcel(Parcel source) {
            return new ShareContentText(source);
        }

        @Override
        public ShareContentText[] newArray(int size) {
            return new ShareContentText[size];
        }
    };
}
