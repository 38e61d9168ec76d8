/*
 * step() is meant to be called once per tick to advance the value. setValue resets both the value
 * and the base. setActive(false) snaps the value back to the base, and the active flag is only
 * stored for callers.
 */
package app.sweeper.overlay;

/**
 * Moves a value back and forth between its base value and 200 in steps of 20.
 */
public class OscillatingValue {
    private float value, baseValue;
    private boolean active = false;
    private boolean ascending = true;

    public void step() {
        if(ascending) {
            // The value clamps at the turning points. Example: ascending from 190, the next step
            // would give 210 > 200, so it stops at 200 and turns downward.
            if(value + 20 > 200) {
                ascending = false;
                value = 200;
            } else
                value += 20;
        } else {
            if(value - 20 < baseValue) {
                ascending = true;
                value = baseValue;
            } else
                value -= 20;
        }
    }

    public void setValue(float value) {
        this.baseValue = this.value = value;
    }

    public void setActive(boolean active) {
        this.active = active;
        if(!active) {
            value = baseValue;
        }
    }

    public float getValue() {
        return value;
    }

    public boolean isActive() {
        return active;
    }
}
