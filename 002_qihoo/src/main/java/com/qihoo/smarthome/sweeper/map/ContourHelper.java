/*
 * Gathers outlines as lists of points, multiplying each coordinate by 10 as it is stored.
 */
package com.qihoo.smarthome.sweeper.map;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class ContourHelper {

    private List<List<PointF>> mContours;
    private List<PointF> mCurrentContour;

    public ContourHelper() {
        mContours = new ArrayList<>();
    }

    public List<List<PointF>> getContours() {
        return mContours;
    }

    public void startAddNewContour() {
        mCurrentContour = new ArrayList<>();
        mContours.add(mCurrentContour);
    }

    public void addPoint(float x, float y) {
        // Appends to the outline opened by the latest startAddNewContour. Before the first such
        // call this list is null and the call throws. Example: (1.5, 2) is stored as (15, 20).
        mCurrentContour.add(new PointF(x*10, y*10));
    }

    @Override
    public String toString() {
        return "ContourHelper{" +
                "mContours=" + mContours +
                '}';
    }
}
