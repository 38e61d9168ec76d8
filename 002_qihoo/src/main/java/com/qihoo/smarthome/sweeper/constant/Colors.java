/*
 * ARGB colour ints parsed once at class load from hex strings, plus a public mutable static
 * boolean flag.
 */
package com.qihoo.smarthome.sweeper.constant;

import android.graphics.Color;

/**
 * 颜色常量类
 */
public class Colors {

    // 透明白
    public static final int TRANSLUCENT_WHITE = Color.parseColor("#33FFFFFF");
    public static final int TRANSLUCENT_RED = Color.parseColor("#66FF7474");
    public static final int TRANSLUCENT_BLUE = Color.parseColor("#6638ADFF");

    public static boolean debugEnabled = false;

}
