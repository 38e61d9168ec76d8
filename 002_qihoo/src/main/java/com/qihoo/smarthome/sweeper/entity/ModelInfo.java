package com.qihoo.smarthome.sweeper.entity;

import java.util.List;

/**
 * A robot model's information: the icons it shows, one per function ("ota", ...).
 */
public class ModelInfo {
    private List<IconInfo> iconList;

    public List<IconInfo> getIconList() {
        return iconList;
    }

    public static class IconInfo {
        private String func;
        private String icon;

        public String getFunc() {
            return func;
        }

        public String getIcon() {
            return icon;
        }

        @Override
        public String toString() {
            return "IconInfo{func='" + func + "', icon='" + icon + "'}";
        }
    }
}
