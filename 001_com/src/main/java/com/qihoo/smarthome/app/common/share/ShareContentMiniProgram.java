/*
 * Mini-program share payload of type 6 holding a title, a description, an optional thumbnail, a
 * user name and a path. getUserName and getPath are public because those two fields have no
 * counterpart among the ShareContent getters. shareWeibo has no case for code 6.
 */
package com.qihoo.smarthome.app.common.share;

import android.graphics.Bitmap;
import android.os.Parcel;

public class ShareContentMiniProgram extends ShareContent {

    private String title;
    private String description;
    private Bitmap thumbnail;
    private String userName;
    private String path;

    /**
     * The parameter order (title, userName, path, description, thumbnail) differs from the parcel
     * order, so check both when adding a field.
     */
    public ShareContentMiniProgram(String title, String userName, String path, String description, Bitmap thumbnail) {
        this.title = title;
        this.userName = userName;
        this.path = path;
        this.description = description;
        this.thumbnail = thumbnail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.description);
        // A 0/1 flag comes before the bitmap so that a null thumbnail can be written. The reader
        // loads a bitmap only when the flag is exactly 1.
        if (this.thumbnail == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            this.thumbnail.writeToParcel(dest, flags);
        }
        dest.writeString(userName);
        dest.writeString(path);
    }

    /**
     * Reads in exactly the order writeToParcel writes: title, description, flag with optional
     * bitmap, userName, path. Changing one side without the other shifts every later field.
     */
    protected ShareContentMiniProgram(Parcel in) {
        this.title = in.readString();
        this.description = in.readString();
        if (in.readInt() == 1) {
            this.thumbnail = Bitmap.CREATOR.createFromParcel(in);
        }
        this.userName = in.readString();
        this.path = in.readString();
    }

    public static final Creator<ShareContentMiniProgram> CREATOR = new Creator<ShareContentMiniProgram>() {
        @Override
        public ShareContentMiniProgram createFromParcel(Parcel source) {
            return new ShareContentMiniProgram(source);
        }

        @Override
        public ShareContentMiniProgram[] newArray(int size) {
            return new ShareContentMiniProgram[size];
        }
    };

    @Override
    protected int getType() {
        return 6;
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
        return thumbnail;
    }

    @Override
    protected String getTitle() {
        return title;
    }

    @Override
    protected String getDescription() {
        return description;
    }

    public String getUserName() {
        return userName;
    }

    public String getPath() {
        return path;
    }

}
