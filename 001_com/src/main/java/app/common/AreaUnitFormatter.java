/*
 * Picks unit labels and converts areas from the unit index stored in SweeperPrefs: index 0 selects
 * metric and any other index selects imperial. Each method rereads the preference, so a changed
 * setting applies on the next call.
 */
package app.common;

import android.content.Context;

import com.qihoo.smarthome.R;

import app.settings.SweeperPrefs;

public class AreaUnitFormatter {
    public static String getAreaUnitText(Context context) {
        int index = SweeperPrefs.getUnitIndex(context);
        if (index == 0) {
            return  context.getString(R.string.unit_square_meter);
        } else {
            return context.getString(R.string.unit_square_foot);
        }
    }

    public static String getLengthUnitText(Context context) {
        int index = SweeperPrefs.getUnitIndex(context);
        if (index == 0) {
            return context.getString(R.string.meter_unit);
        } else {
            return context.getString(R.string.foot_unit);
        }
    }

    public static String getAreaUnitSymbol(Context context) {
        int index = SweeperPrefs.getUnitIndex(context);
        if (index == 0) {
            return "m\u00B2";
        } else {
            return "ft\u00B2";
        }
    }

    public static float convertArea(Context context, float meterArea) {
        int index = SweeperPrefs.getUnitIndex(context);
        // Multiplies by 10.76391, the number of square feet in one square meter, so 10 m² becomes
        // about 107.64 ft². Index 0 returns the input unchanged.
        return index == 0 ? meterArea : 10.76391f * meterArea;
    }
}
