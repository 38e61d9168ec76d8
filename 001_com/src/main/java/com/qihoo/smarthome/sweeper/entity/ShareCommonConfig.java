/*
 * Serializable pair of string lists, save_background and save_message. The getters return the
 * stored lists themselves, not copies, and toString prints both.
 */
package com.qihoo.smarthome.sweeper.entity;

import java.io.Serializable;
import java.util.List;

public class ShareCommonConfig implements Serializable {
    private List<String> save_background;
    private List<String> save_message;

    public List<String> getSave_background() {
        return save_background;
    }

    public List<String> getSave_message() {
        return save_message;
    }

    @Override
    public String toString() {
        return "ShareCommonConfig{" +
                "save_background=" + save_background +
                ", save_message=" + save_message +
                '}';
    }
}
