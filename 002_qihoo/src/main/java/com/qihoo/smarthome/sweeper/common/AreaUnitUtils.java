/*
 * Returns area and length unit labels and converts areas using the unit index stored in
 * preferences. Index 0 means metric and any other value means imperial. Each call reads the index
 * again, so a changed setting applies on the next call.
 */
package com.qihoo.smarthome.sweeper.common;

import android.content.Context;

import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.util.PrefsHelper;

public class AreaUnitUtils {

    public static String getAreaUnitSymbol(Context context) {
        return PrefsHelper.getUnitIndex(context) == 0 ? "m\u00B2" : "ft\u00B2";
    }

    public static String getAreaUnitName(Context context) {
        return context.getString(PrefsHelper.getUnitIndex(context) == 0 ? R.string
                .unit_square_meter : R.string.unit_square_foot);
    }

    public static String getLengthUnitName(Context context) {
        return context.getString(PrefsHelper.getUnitIndex(context) == 0 ? R.string
                .meter_unit : R.string.foot_unit);
    }

    /**
     * 单位转换
     */
    public static float convertArea(Context context, float area) {
        // Input is in square meters; a non-metric index scales it by square feet per square meter,
        // e.g. 20 becomes about 215.28.
        float areaFt = area;
        if (PrefsHelper.getUnitIndex(context) != 0) {
            areaFt = area * 10.76391f;
        }
        return areaFt;
    }

}
