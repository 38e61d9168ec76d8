package com.qihoo.chartlib.data;

import android.graphics.drawable.Drawable;

/** One chart point: an x value, a y value and optional attached data/icon. */
public class Entry {
    private float x = 0f;
    private float y = 0f;
    private Object data;
    private Drawable icon;

    public Entry() {
    }

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Entry(float x, float y, Object data) {
        this(x, y);
        this.data = data;
    }

    public Entry(float x, float y, Drawable icon) {
        this(x, y);
        this.icon = icon;
    }

    public float getX() { return x; }

    public void setX(float x) { this.x = x; }

    public float getY() { return y; }

    public void setY(float y) { this.y = y; }

    public Object getData() { return data; }

    public void setData(Object data) { this.data = data; }

    public Drawable getIcon() { return icon; }

    public void setIcon(Drawable icon) { this.icon = icon; }

    public Entry copy() {
        return new Entry(x, y, data);
    }

    @Override
    public String toString() {
        return "Entry, x: " + x + " y: " + y;
    }
}
