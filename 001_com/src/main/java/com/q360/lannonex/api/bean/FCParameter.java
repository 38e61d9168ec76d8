/*
 * Groups the user, region and ext values so they travel as one object; toString prints all three.
 */
package com.q360.lannonex.api.bean;

public class FCParameter {

    private UserInfo userInfo;
    private RegionInfo regionInfo;
    private String ext;

    public String getExt() {
        return ext;
    }

    public RegionInfo getRegionInfo() {
        return regionInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setExt(String ext) {
        // A null argument is ignored, so an earlier ext value survives, while an empty string
        // still replaces it.
        if (ext!=null)
        this.ext = ext;
    }

    public void setRegionInfo(RegionInfo  regionInfo){
        this.regionInfo=regionInfo;
    }
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        return "FCParameter{" +
                "userInfo="+userInfo+
                ", regionInfo="+regionInfo+
                ", ext='"+ext+'\''+
                '}';
    }
}
