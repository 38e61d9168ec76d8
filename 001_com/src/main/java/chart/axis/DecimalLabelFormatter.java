/*
 * Formats a float with digit grouping and a fixed count of decimal places; unlike the axis
 * formatter, the count can be changed after construction.
 */
package chart.axis;

import java.text.DecimalFormat;

public class DecimalLabelFormatter extends ValueFormatter{
    protected int decimalDigits;
    protected DecimalFormat format;

    /**
     * 保留 decimalDigits 位小数点
     * @param decimalDigits 保留几位小数，传入 2 表示保留 2 位小数
     */
    public DecimalLabelFormatter(int decimalDigits) {
        setDecimalDigits(decimalDigits);

    }

    /**
     * Rebuilds the pattern on each call. For 1 the pattern is "###,###,###,##0.0", so 3.14159
     * formats as "3.1"; for 0 there is no decimal part.
     */
    public void setDecimalDigits(int decimalDigits) {
        this.decimalDigits = decimalDigits;
        StringBuffer buffer = new StringBuffer();
        for (int i=0; i<decimalDigits; i++) {
            if (i == 0) {
                buffer.append(".");
            }
            buffer.append("0");
        }
        format = new DecimalFormat("###,###,###,##0"+buffer.toString());
    }

    @Override
    public String getFormattedValue(float value) {
        return format.format(value);
    }
}
