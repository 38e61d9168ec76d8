package com.qihoo.chartlib.data;

/** A radar value: the value is y. */
public class RadarEntry extends Entry {
    public RadarEntry(float value) {
        super(0f, value);
    }

    public float getValue() { return getY(); }
}
