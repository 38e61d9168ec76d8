/*
 * Keeps a list of contours plus a cursor on one of them. addNewControur appends an empty contour
 * and selects it, and addPoint appends to the selected contour without scaling. setCurrent moves
 * the cursor, so getPointCount, getX and getY read that contour.
 */
package com.qihoo.smarthome.sweeper.map;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class ContourList {

    private List<List<PointF>> contours = new ArrayList<>();
    private List<PointF> currentContour;

    public ContourList() {
    }

    public ContourList(List<List<PointF>> contours) {
        // Adopts the given list itself rather than copying it. null keeps the empty default, and a
        // non-empty list selects contour 0.
        if(contours != null) {
            this.contours = contours;
            currentContour = contours.size() == 0? null : contours.get(0);
        }
    }

    public List<PointF> getContour(int i) {
        return contours.get(i);
    }

    public void addNewControur() {
        currentContour = new ArrayList<>();
        contours.add(currentContour);
    }

    public void addPoint(float x, float y) {
        currentContour.add(new PointF(x, y));
    }

    public int getContourCount() {
        return contours.size();
    }

    public int getPointCount() {
        // Zero when no contour is selected yet, as with a new empty list.
        return currentContour != null ? currentContour.size() : 0;
    }

    public void setCurrent(int position) {
        currentContour = contours.get(position);
    }

    public float getX(int position) {
        return currentContour.get(position).x;
    }
    public float getY(int position) {
        return currentContour.get(position).y;
    }
}
