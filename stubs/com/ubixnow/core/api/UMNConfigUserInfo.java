// Stand-in for the Ubix ad network SDK's user info (com.ubixnow.core.api.UMNConfigUserInfo).
package com.ubixnow.core.api;

public class UMNConfigUserInfo {
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
