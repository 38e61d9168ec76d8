package com.qihoo.chartlib.components;

import android.graphics.Color;

/** What every chart component has: whether it is drawn, and its text colour and size (dp). */
public abstract class ComponentBase {
    private boolean enabled = true;
    private int textColor = Color.BLACK;
    private float textSize = 10f;

    public boolean isEnabled() { return enabled; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public int getTextColor() { return textColor; }

    public void setTextColor(int color) { textColor = color; }

    public float getTextSize() { return textSize; }

    /** Clamped to [6, 24] dp. */
    public void setTextSize(float size) { textSize = Math.max(6f, Math.min(24f, size)); }
}
