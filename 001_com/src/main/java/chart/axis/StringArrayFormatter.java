/*
 * Turns an axis position into a label by using the position as an index into a string array.
 * Positions outside the array, or too far from a whole number, give an empty string.
 */
package chart.axis;

import java.util.Collection;

public class StringArrayFormatter extends ValueFormatter {

    private String[] labels = new String[] {};

    private int labelCount = 0;

    public StringArrayFormatter(Collection<String> labels) {
        if (labels != null) {
            this.setLabels(labels.toArray(new String[labels.size()]));
        }
    }

    @Override
    public String getFormattedValue(float value) {
        // "value" represents the position of the label on the axis (x or y)
        int index = Math.round(value);
        // Both checks must agree: for 2.4, round and truncate both give 2, so labels[2] is
        // returned, while 2.6 rounds to 3 but truncates to 2 and gives "". A value of -0.3 gives
        // index 0.
        if (index >= 0 && index < labelCount && index == (int) value) {
            return labels[index];
        }
        return "";
    }

    public void setLabels(String[] labels) {
        // A null array is stored as empty, so every value then formats as "".
        if (labels == null) {
            labels = new String[]{};
        }
        this.labels = labels;
        labelCount = labels.length;
    }
}
