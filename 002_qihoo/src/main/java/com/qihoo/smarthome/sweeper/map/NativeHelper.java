package com.qihoo.smarthome.sweeper.map;

import android.graphics.Path;

import java.util.List;

/**
 * Geometry helpers for the map: builds the robot's trail path from its reported positions.
 */
public class NativeHelper {

    /**
     * Joins the positions (each {x, y}) into one polyline, leaving out a point that lies closer
     * than minDistance to the last point kept. The last position is always kept, so the path ends
     * where the robot is.
     */
    public static Path buildPath(List<float[]> positions, float minDistance) {
        Path path = new Path();
        if (positions == null || positions.isEmpty()) {
            return path;
        }
        float[] last = positions.get(0);
        path.moveTo(last[0], last[1]);
        for (int i = 1; i < positions.size(); i++) {
            float[] pos = positions.get(i);
            boolean isLast = i == positions.size() - 1;
            if (isLast || Math.hypot(pos[0] - last[0], pos[1] - last[1]) >= minDistance) {
                path.lineTo(pos[0], pos[1]);
                last = pos;
            }
        }
        return path;
    }
}
