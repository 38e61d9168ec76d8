/*
 * Deprecated supplier of the current user's details as a UserInfo object.
 */
package com.q360.lannonex.api.interfaces;

import com.q360.lannonex.api.bean.UserInfo;

@Deprecated
public interface CustomUserInfoProvider {
    /**
     * 返回当前用户信息
     * @return UserInfo
     */
    UserInfo getUserInfo();
}
