/*
 * Describes one kind of furniture for display: a type, an icon, a mode string, a name and an int
 * rotateX. The TYPE_ constants list fourteen type strings for callers to compare against. All
 * fields are plain getter and setter pairs with no validation, so type may hold a value outside
 * those constants, or null. An unset rotateX reads as 0.
 */
package com.qihoo.smarthome.sweeper.entity;

import java.io.Serializable;

public class FurnitureInfo implements Serializable {
    /**
     * These fourteen constants are not referenced by any member of this class; setType does not
     * check against them.
     */
    public static final String TYPE_BED_DOUBLE = "double_bed";
    public static final String TYPE_BED_SINGLE = "single_bed";
    public static final String TYPE_DESK = "desk";
    public static final String TYPE_DINING_SIDEBOARD_CABINET = "sideboard_cabinet";
    public static final String TYPE_DINING_TABLE = "dining_table";
    public static final String TYPE_SHOEBOX = "shoe_cabinet";
    public static final String TYPE_SOFA_DOUBLE = "double_sofa";
    public static final String TYPE_SOFA_L = "l_shape_sofa";
    public static final String TYPE_SOFA_SINGLE = "single_sofa";
    public static final String TYPE_TEAPOT_CHAIR = "chair";
    public static final String TYPE_TEAPOT_RECTANGLE = "square_tea_table";
    public static final String TYPE_TEAPOT_ROUND = "round_tea_table";
    public static final String TYPE_TV_BENCH = "tv_bench";
    public static final String TYPE_WARDROBE = "wardrobe";
    private String icon;
    /**
     * Free-form string; no values for it are defined in this class.
     */
    private String mode;
    private String name;
    /**
     * An int with no range check; any value from setRotateX is kept as given.
     */
    private int rotateX;
    private String type;

    /**
     * Leaves all strings null and rotateX at 0.
     */
    public FurnitureInfo() {
    }

    public String getIcon() {
        return this.icon;
    }

    public String getMode() {
        return this.mode;
    }

    public String getName() {
        return this.name;
    }

    public int getRotateX() {
        return this.rotateX;
    }

    public String getType() {
        return this.type;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRotateX(int rotateX) {
        this.rotateX = rotateX;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Prints type and rotateX first, then icon, mode and name, each string quoted.
     */
    public String toString() {
        return "FurnitureInfo{" +
                "type='" + this.type + '\'' +
                ", rotateX=" + this.rotateX +
                ", icon='" + this.icon + '\'' +
                ", mode='" + this.mode + '\'' +
                ", name='" + this.name + '\'' +
                '}';
    }
}
