package com.qihoo360.accounts.ui.base.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A country for phone numbers: its name, dialling code (such as "+86"), the pattern a local
 * number must match, and its short code.
 */
public class Country implements Parcelable {
    private final String name;
    private final String countryCode;
    private final String pattern;
    private final String code;
    private String groupName;
    private boolean group;

    public Country(String name, String countryCode, String pattern, String code) {
        this.name = name;
        this.countryCode = countryCode;
        this.pattern = pattern;
        this.code = code;
    }

    /**
     * A group header of the country list (such as "A"); CountrySelectPresenter puts one before the
     * countries of each group.
     */
    public Country(String groupName) {
        this(groupName, "", "", "");
        this.groupName = groupName;
        this.group = true;
    }

    void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isGroup() {
        return group;
    }

    /** The list group the entry belongs to; for a header, its own title. */
    public String getGroupName() {
        return groupName;
    }

    public String getName() {
        return name;
    }

    public String getCountryName() {
        return name;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPattern() {
        return pattern;
    }

    public String getPhoneRegex() {
        return pattern;
    }

    public String getCode() {
        return code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(countryCode);
        dest.writeString(pattern);
        dest.writeString(code);
    }

    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            return new Country(in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };
}
