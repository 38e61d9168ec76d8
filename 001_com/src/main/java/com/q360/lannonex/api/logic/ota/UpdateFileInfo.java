/*
 * Holds one firmware file's metadata (group, MD5, size, version and extra) plus its local path,
 * and carries it across Android components as a Parcelable. writeToParcel and the Parcel
 * constructor handle the fields in the same order, and both must keep that order. CREATOR rebuilds
 * instances from that stream.
 */
package com.q360.lannonex.api.logic.ota;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class UpdateFileInfo implements Parcelable {
    private String group;
    private String md5;
    private long size;
    private String version;
    private String extra;
    /**
     * Marked transient, so serialization that honours the modifier skips it, but writeToParcel
     * still includes it.
     */
    private transient String filePath;

    /**
     * OtaStepListView compares group values against these name strings; a group equal to DEFAULT's
     * name gets no install step.
     */
    @Keep
    public enum Group {
        DEFAULT("default"),
        SUB_MCU("sub_mcu");

        String name;

        Group(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public UpdateFileInfo() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.group);
        dest.writeString(this.md5);
        dest.writeLong(this.size);
        dest.writeString(this.version);
        dest.writeString(this.extra);
        dest.writeString(this.filePath);
    }

    /**
     * Fields are read in exactly the order writeToParcel wrote them; changing one without the
     * other misreads every later field.
     */
    protected UpdateFileInfo(Parcel in) {
        this.group = in.readString();
        this.md5 = in.readString();
        this.size = in.readLong();
        this.version = in.readString();
        this.extra = in.readString();
        this.filePath = in.readString();
    }

    public static final Creator<UpdateFileInfo> CREATOR = new Creator<UpdateFileInfo>() {
        @Override
        public UpdateFileInfo createFromParcel(Parcel source) {
            return new UpdateFileInfo(source);
        }

        @Override
        public UpdateFileInfo[] newArray(int size) {
            return new UpdateFileInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the Parcel.
        return 0;
    }

    public String getExtra() {
        return extra;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getGroup() {
        return group;
    }

    public String getMd5() {
        return md5;
    }

    public long getSize() {
        return size;
    }

    public String getVersion() {
        return version;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * Takes an int, which is widened into the long field.
     */
    public void setSize(int size) {
        this.size = size;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "UpdateFileInfo{" +
                "group='" + group + '\'' +
                ", md5='" + md5 + '\'' +
                ", size=" + size +
                ", version='" + version + '\'' +
                ", extra='" + extra + '\'' +
                ", filePath='" + filePath + '\'' +
                '}';
    }

}
