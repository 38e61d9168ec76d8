/*
 * Message model that Gson fills from JSON through its SerializedName keys and that Android passes
 * between components as a Parcelable, inheriting the response fields of Head. The parcel
 * constructor reads values back in the exact order writeToParcel writes them. Only nine fields of
 * this class take part in parceling; isEmpty and every Head field are not carried.
 */
package com.qihoo.smarthome.app.features.messagebox.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * link_url 点击跳转地址
 * img_url icon地址
 * title 标题
 * content 内容
 */

public class BroadCasetMessage extends Head implements Parcelable {


    /**
     * Version id for Java serialization, which the class gets through Head implementing
     * Serializable.
     */
    private static final long serialVersionUID = 2883201122445478289L;

    @SerializedName("id")
    public long _id = 0; // 消息id
    /**
     * -1 marks an untyped message; MessageBoxDataRepo.saveMessageBox refuses to store one.
     */
    @SerializedName("type")
    public int _type = -1;  // 消息类型
    /**
     * No SerializedName, so the JSON key is the field name itself; the repo overwrites it from the
     * database column when reading.
     */
    public boolean isRead = false;
    @SerializedName("title")
    public String title = "NULL";
    @SerializedName("content")
    public String content = "NULL";
    @SerializedName("message")
    public String message;
    @SerializedName("link_url")
    public String link_url;
    @SerializedName("image_url")
    public String img_url;
    @SerializedName("create_date")
    public long creatDate;
    public boolean isEmpty;

    public BroadCasetMessage() {

    }

    /**
     * Reads must follow writeToParcel's order exactly (long, int, byte, five strings, long);
     * changing one side without the other shifts every later value.
     */
    protected BroadCasetMessage(Parcel parcel){
        this._id = parcel.readLong();
        this._type = parcel.readInt();
        this.isRead = parcel.readByte() != 0;
        this.title = parcel.readString();
        this.content =  parcel.readString();
        this.message =  parcel.readString();
        this.link_url =  parcel.readString();
        this.img_url =  parcel.readString();
        this.creatDate = parcel.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this._id);
        dest.writeInt(this._type);
        // The boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        dest.writeByte(this.isRead ? (byte)1 : 0);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.message);
        dest.writeString(this.link_url);
        dest.writeString(this.img_url);
        dest.writeLong(this.creatDate);
    }

    public static final Creator<BroadCasetMessage> CREATOR = new Creator<BroadCasetMessage>() {
        @Override
        public BroadCasetMessage createFromParcel(Parcel source) {
            return new BroadCasetMessage(source);
        }

        @Override
        public BroadCasetMessage[] newArray(int size) {
            return new BroadCasetMessage[size];
        }

    };



    @Override
    public String toString() {
        return "BroadCasetMessage{" +
                "_id=" + _id +
                ", _type=" + _type +
                ", isRead=" + isRead +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", message='" + message + '\'' +
                ", link_url='" + link_url + '\'' +
                ", img_url='" + img_url + '\'' +
                ", creatDate=" + creatDate +
                ", isEmpty=" + isEmpty +
                '}';
    }


}
