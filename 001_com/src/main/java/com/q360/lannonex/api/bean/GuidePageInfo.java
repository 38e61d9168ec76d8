/*
 * Holds three page addresses (a network-setup guide, a more-solutions page and a help-feedback
 * page) and implements Parcelable so they can be written to and rebuilt from an Android Parcel.
 */
package com.q360.lannonex.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 外部配网指南页
 */
public class GuidePageInfo implements Parcelable {
    private String mConnNetGuideUrl; //配网指引
    private String mMoreSolutionUrl; //更多解决方案的H5
    private String mMoreHelpUrl;  //帮助反馈的H5

    /**
     * The no-argument constructor leaves all three addresses null until the setters fill them.
     */
    public GuidePageInfo() {

    }


    @Override

    public void writeToParcel(Parcel dest, int flags) {
        // Writes the three strings in a fixed order; the Parcel constructor reads them back by
        // position, so reordering either side would swap the addresses.
        dest.writeString(this.mConnNetGuideUrl);
        dest.writeString(this.mMoreSolutionUrl);
        dest.writeString(this.mMoreHelpUrl);
    }


    protected GuidePageInfo(Parcel in) {
        // Null strings survive the round trip, because Parcel.writeString and readString preserve
        // null.
        this.mConnNetGuideUrl = in.readString();
        this.mMoreSolutionUrl = in.readString();
        this.mMoreHelpUrl = in.readString();
    }


    /**
     * The Parcelable contract requires this static field: the framework uses it to rebuild
     * instances and to allocate typed arrays.
     */
    public static final Creator<GuidePageInfo> CREATOR = new Creator<GuidePageInfo>() {
        @Override
        public GuidePageInfo createFromParcel(Parcel source) {
            return new GuidePageInfo(source);
        }

        @Override
        public GuidePageInfo[] newArray(int size) {
            return new GuidePageInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    public String getConnNetGuideUrl() {
        return mConnNetGuideUrl;
    }


    public String getMoreHelpUrl() {
        return mMoreHelpUrl;
    }


    public String getMoreSolutionUrl() {
        return mMoreSolutionUrl;
    }


    public void setConnNetGuideUrl(String mConnNetGuideUrl) {
        this.mConnNetGuideUrl = mConnNetGuideUrl;
    }


    public void setMoreHelpUrl(String mMoreHelpUrl) {
        this.mMoreHelpUrl = mMoreHelpUrl;
    }


    public void setMoreSolutionUrl(String mMoreSolutionUrl) {
        this.mMoreSolutionUrl = mMoreSolutionUrl;
    }


    @Override
    public String toString() {
        return "GuidePageInfo{" +
                "mConnNetGuideUrl='" + mConnNetGuideUrl + '\'' +
                ", mMoreSolutionUrl='" + mMoreSolutionUrl + '\'' +
                ", mMoreHelpUrl='" + mMoreHelpUrl + '\'' +
                '}';
    }
}
