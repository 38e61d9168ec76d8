package com.qihoo.chartlib.components;

/** The chart legend; LegendForm is the shape drawn before each label. */
public class Legend extends ComponentBase {

    public enum LegendForm {
        NONE,
        EMPTY,
        DEFAULT,
        SQUARE,
        CIRCLE,
        LINE
    }

    private LegendForm form = LegendForm.SQUARE;
    private float formSize = 8f;

    public LegendForm getForm() { return form; }

    public void setForm(LegendForm form) { this.form = form; }

    public float getFormSize() { return formSize; }

    public void setFormSize(float size) { formSize = size; }
}
