package com.qihoo.smarthome.sweeper.map.theme;

/**
 * Colours the map layers draw their shapes with.
 */
public interface ShapeStyle {
    int getLightColor();

    int getAreaFillColor();

    int getZoneFillColor();

    int getDoneColor();

    int getAreaColor();

    /** Colours given to the rooms of a map in turn. */
    int[] getAreaPalette();

    int getForbidFillColor();

    int getForbidStrokeColor();

    int getMopForbidFillColor();

    int getMopForbidStrokeColor();
}
