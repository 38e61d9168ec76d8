/*
 * Holds a list of Info entries, each pairing a message with a background string. The fields are
 * package-private and have no setters. getMessage returns the stored list itself, which stays null
 * unless something assigns it.
 */
package com.qihoo.smarthome.sweeper.entity;

import java.util.List;

public class ShareInfo2 {
    List<Info> message;

    public static class Info {
        String message;
        String background;

        public String getBackground() {
            return background;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return "Info{" +
                    "message='" + message + '\'' +
                    ", background='" + background + '\'' +
                    '}';
        }
    }

    public List<Info> getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ShareInfo2{" +
                "message=" + message +
                '}';
    }
}
