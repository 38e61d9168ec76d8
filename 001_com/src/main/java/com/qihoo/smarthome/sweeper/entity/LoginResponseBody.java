/*
 * Holds sid and pushKey from a login reply. It has getters only, so its values can be filled only
 * by reflection.
 */
package com.qihoo.smarthome.sweeper.entity;

public class LoginResponseBody {

    /**
     * With no setter or constructor argument, this stays null unless reflection sets it.
     */
    private String sid;
    private String pushKey;

    public LoginResponseBody() { }

    public String getPushKey() { return this.pushKey; }

    public String getSid() { return this.sid; }

    @Override
    public String toString() {
        return "LoginResponseBody{pushKey='" + this.pushKey + '\'' + ", sid='" + this.sid + '\'' + '}';
    }
}
