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

    /** The floor of the robot page's map (app.carpet.VirtualWallLayer). */
    int getVirtualWallColor();

    int getForbidFillColor();

    int getForbidStrokeColor();

    int getMopForbidFillColor();

    int getMopForbidStrokeColor();

    int getPathColor();

    int getAreaBorderColor();

    int getCarpetColor();

    int getCarpetBorderColor();

    int getActiveCarpetColor();

    int getActiveCarpetBorderColor();

    int getCarpetFillColor();

    int getCarpetStrokeColor();

    int getCarpetLabelColor();

    int getSecondaryCarpetFillColor();

    int getSecondaryCarpetStrokeColor();

    int getClipFillColor();

    int getClipBorderColor();

    int getClipLabelColor();
}
