package com.qihoo.chartlib.components;

/** The x axis: where its labels go and whether the first/last label is kept inside the chart. */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP,
        BOTTOM,
        BOTH_SIDED,
        TOP_INSIDE,
        BOTTOM_INSIDE
    }

    private XAxisPosition position = XAxisPosition.TOP;
    private boolean avoidFirstLastClipping = false;

    public XAxisPosition getPosition() { return position; }

    public void setPosition(XAxisPosition position) { this.position = position; }

    public boolean isAvoidFirstLastClippingEnabled() { return avoidFirstLastClipping; }

    public void setAvoidFirstLastClipping(boolean enabled) { avoidFirstLastClipping = enabled; }
}
