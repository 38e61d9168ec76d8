package com.qihoo.chartlib.components;

/** The chart legend; LegendForm is the shape drawn before each label. */
public class Legend {

    public enum LegendForm {
        NONE,
        EMPTY,
        DEFAULT,
        SQUARE,
        CIRCLE,
        LINE
    }

    private LegendForm form = LegendForm.SQUARE;
    private boolean enabled = true;

    public LegendForm getForm() { return form; }

    public void setForm(LegendForm form) { this.form = form; }

    public boolean isEnabled() { return enabled; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
