package com.qihoo.chartlib.data;

import java.util.List;

/** Pie slices; ValuePosition places a value inside or outside its slice. */
public class PieDataSet extends DataSet<PieEntry> {

    public enum ValuePosition {
        INSIDE_SLICE,
        OUTSIDE_SLICE
    }

    private float sliceSpace = 0f;

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    public float getSliceSpace() { return sliceSpace; }

    /** Clamped to [0, 20]. */
    public void setSliceSpace(float space) {
        this.sliceSpace = Math.max(0f, Math.min(20f, space));
    }
}
