/*
 * Carries a block-area command: a page mode from the MODE_ constants, the map id as text, the
 * selected room ids, extra areas and a keypad type from the TYPE_ constants. The fields have no
 * getters or setters, so the constructors alone fix their values.
 */
package com.qihoo.smarthome.sweeper.entity;

import java.io.Serializable;
import java.util.List;

public class SweepBlockAreaCmd implements Serializable {
    public static final String TYPE_LEFT = "leftKeypad";
    public static final String TYPE_RIGHT = "rightKeypad";
    public static final String TYPE_MIXED = "tag_mixed";
    public static final String MODE_HOME = "homePage";
    public static final String MODE_LIST = "listPage";

    private String mode;
    private String mapId;
    private List<Integer> activeId;
    private String type;

    private List<SweepArea> extraAreas;



    public SweepBlockAreaCmd(String mode, String mapId, List<Integer> activeId, List<SweepArea> extraAreas, String type) {
        this.mode = mode;
        this.mapId = mapId;
        this.activeId = activeId;
        this.extraAreas = extraAreas;
        this.type = type;
    }


    /**
     * Leaves activeId and extraAreas null, and toString prints them as null.
     */
    public SweepBlockAreaCmd(String mode, String mapId, String type) {
        this.mode = mode;
        this.mapId = mapId;
        this.type = type;
    }


    @Override
    public String toString() {
        return "SweepBlockAreaCmd{" +
                "mode='" + mode + '\'' +
                ", mapId='" + mapId + '\'' +
                ", activeId=" + activeId +
                ", type='" + type + '\'' +
                ", extraAreas=" + extraAreas +
                '}';
    }
}
