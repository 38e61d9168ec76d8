/*
 * Formats a float with digit grouping and a fixed count of decimal places, using a DecimalFormat
 * pattern built once in the constructor.
 */
package chart.axis;

import java.text.DecimalFormat;

public class DecimalAxisFormatter extends ValueFormatter {
    protected int decimalDigits;
    protected DecimalFormat format;

    /**
     * 保留 decimalDigits 位小数点
     *
     * @param decimalDigits 保留几位小数，传入 2 表示保留 2 位小数
     */
    public DecimalAxisFormatter(int decimalDigits) {
        this.decimalDigits = decimalDigits;
        StringBuffer buffer = new StringBuffer();
        // For 2 the loop appends ".00", giving "###,###,###,##0.00", so 1234.5 formats as
        // "1,234.50" in a locale that uses those separators. For 0 or less it adds nothing, so
        // values format with no decimals.
        for (int i = 0; i < decimalDigits; i++) {
            if (i == 0) {
                buffer.append(".");
            }
            buffer.append("0");
        }
        format = new DecimalFormat("###,###,###,##0" + buffer.toString());
    }

    @Override
    public String getFormattedValue(float value) {
        return format.format(value);
    }

    public int getDecimalDigits() {
        return decimalDigits;
    }
}
