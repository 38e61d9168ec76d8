/*
 * Share content given as a list of entries, each a message with a background string. The fields
 * are package-private and have getters but no setters.
 */
package com.qihoo.smarthome.sweeper.entity;

import java.util.List;

public class ShareInfo2 {

    List<Info> message;

    public List<Info> getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ShareInfo2{" +
                "message=" + message +
                '}';
    }

    public static class Info {
        String message;
        String background;

        public String getMessage() {
            return message;
        }

        public String getBackground() {
            return background;
        }

        @Override
        public String toString() {
            return "Info{" +
                    "message='" + message + '\'' +
                    ", background='" + background + '\'' +
                    '}';
        }
    }
}
