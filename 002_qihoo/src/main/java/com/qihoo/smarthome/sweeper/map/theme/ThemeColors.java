package com.qihoo.smarthome.sweeper.map.theme;

import android.graphics.Color;

/**
 * The app's map colours: light blue for the robot page's floor, violet for areas and paths, red for
 * no-go zones, blue for no-mop zones, brown for carpets (orange while picked) and grey for clipped
 * parts.
 */
public class ThemeColors implements ShapeStyle {
    private static final int[] AREA_PALETTE = {
            Color.parseColor("#A793F5"), Color.parseColor("#7FC8F8"), Color.parseColor("#F7B58B"),
            Color.parseColor("#8FDCB4"), Color.parseColor("#F59BB5"), Color.parseColor("#F3D77A")
    };

    @Override
    public int getLightColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    public int getAreaFillColor() {
        return Color.parseColor("#4D6C4BF0");
    }

    @Override
    public int getZoneFillColor() {
        return Color.parseColor("#336C4BF0");
    }

    @Override
    public int getDoneColor() {
        return Color.parseColor("#6C4BF0");
    }

    @Override
    public int getAreaColor() {
        return Color.parseColor("#336C4BF0");
    }

    @Override
    public int[] getAreaPalette() {
        return AREA_PALETTE.clone();
    }

    @Override
    public int getVirtualWallColor() {
        return Color.parseColor("#FFB8D8FA");
    }

    @Override
    public int getForbidFillColor() {
        return Color.parseColor("#33FF4848");
    }

    @Override
    public int getForbidStrokeColor() {
        return Color.parseColor("#FF4848");
    }

    @Override
    public int getMopForbidFillColor() {
        return Color.parseColor("#333D8BFF");
    }

    @Override
    public int getMopForbidStrokeColor() {
        return Color.parseColor("#3D8BFF");
    }

    @Override
    public int getPathColor() {
        return Color.parseColor("#6C4BF0");
    }

    @Override
    public int getAreaBorderColor() {
        return Color.parseColor("#6C4BF0");
    }

    @Override
    public int getCarpetColor() {
        return Color.parseColor("#4D8D6E63");
    }

    @Override
    public int getCarpetBorderColor() {
        return Color.parseColor("#8D6E63");
    }

    @Override
    public int getActiveCarpetColor() {
        return Color.parseColor("#80FFA000");
    }

    @Override
    public int getActiveCarpetBorderColor() {
        return Color.parseColor("#FFA000");
    }

    @Override
    public int getCarpetFillColor() {
        return Color.parseColor("#4D8D6E63");
    }

    @Override
    public int getCarpetStrokeColor() {
        return Color.parseColor("#8D6E63");
    }

    @Override
    public int getCarpetLabelColor() {
        return Color.parseColor("#5D4037");
    }

    @Override
    public int getSecondaryCarpetFillColor() {
        return Color.parseColor("#33A1887F");
    }

    @Override
    public int getSecondaryCarpetStrokeColor() {
        return Color.parseColor("#A1887F");
    }

    @Override
    public int getClipFillColor() {
        return Color.parseColor("#1A000000");
    }

    @Override
    public int getClipBorderColor() {
        return Color.parseColor("#757575");
    }

    @Override
    public int getClipLabelColor() {
        return Color.parseColor("#424242");
    }
}
