/*
 * Supplies a fixed ColorScheme palette. Each color is parsed from a hex string once per instance,
 * and each accessor returns the stored int. Eight-digit strings carry alpha first (#AARRGGBB),
 * while six-digit strings are opaque.
 */
package theme;

import android.graphics.Color;

public class DefaultColorScheme implements ColorScheme {

    /**
     * Color.parseColor throws IllegalArgumentException for a malformed string, so a bad literal
     * fails when the instance is created.
     */
    private int primaryColor = Color.parseColor("#FF5B845B");
    /**
     * Secondary and tertiary text share the same value, so changing one does not change the other.
     */
    private int secondaryTextColor = Color.parseColor("#5E547C");
    private int tertiaryTextColor = Color.parseColor("#5E547C");
    private int surfaceColor = Color.parseColor("#FFFFFF");
    private int dangerColor = Color.parseColor("#BD0B0B");
    /**
     * Alpha 7F is about half opacity, so this is a translucent red used as a background.
     */
    private int errorBgColor = Color.parseColor("#7FFF3E3E");
    private int accentColor = Color.parseColor("#175FC0");
    private int infoBgColor = Color.parseColor("#7F388CFF");
    private int successColor = Color.parseColor("#0F8D4B");
    private int successBgColor = Color.parseColor("#7F37F893");
    private int onPrimaryColor = Color.parseColor("#FFFFFF");
    /**
     * Alpha 4D is about 30% opacity, which lets content show through the selection background.
     */
    private int selectedBgColor = Color.parseColor("#4D38D9FF");
    private int alertColor = Color.parseColor("#E94D4D");
    private int errorOverlayColor = Color.parseColor("#4DFC6666");

    // 标题文字
    private int textPrimaryColor = Color.parseColor("#363148");
    // 禁用文本
    private int disabledTextColor = Color.parseColor("#66FFFFFF");
    // 背景页面
    private int pageBackgroundColor = Color.parseColor("#fff5f5f5");

    // 图表颜色
    private int[] chartColors = {
            Color.parseColor("#A4B1FF"),
            Color.parseColor("#73F1D1"),
            Color.parseColor("#FFE446"),
            Color.parseColor("#7CD8F2"),
            Color.parseColor("#71C1F0"),
            Color.parseColor("#FF9D78"),
            Color.parseColor("#FFC46F"),
            Color.parseColor("#CCCCCC")
    };

    /**
     * Every accessor returns a value fixed when the instance was built; nothing in this class
     * changes the fields afterwards.
     */
    @Override
    public int primaryColor() {
        return primaryColor;
    }

    @Override
    public int secondaryTextColor() {
        return secondaryTextColor;
    }

    @Override
    public int tertiaryTextColor() {
        return tertiaryTextColor;
    }

    @Override
    public int surfaceColor() {
        return surfaceColor;
    }

    @Override
    public int dangerColor() {
        return dangerColor;
    }

    @Override
    public int errorBgColor() {
        return errorBgColor;
    }

    @Override
    public int accentColor() {
        return accentColor;
    }

    @Override
    public int infoBgColor() {
        return infoBgColor;
    }

    @Override
    public int successColor() {
        return successColor;
    }

    @Override
    public int successBgColor() {
        return successBgColor;
    }

    @Override
    public int onPrimaryColor() {
        return onPrimaryColor;
    }

    @Override
    public int selectedBgColor() {
        return selectedBgColor;
    }

    @Override
    public int alertColor() {
        return alertColor;
    }

    @Override
    public int errorOverlayColor() {
        return errorOverlayColor;
    }

    @Override
    public int textPrimaryColor() {
        return textPrimaryColor;
    }

    /**
     * Alpha 66 on white gives about 40% opacity, so disabled text depends on what is drawn behind
     * it.
     */
    @Override
    public int disabledTextColor() {
        return disabledTextColor;
    }

    @Override
    public int pageBackgroundColor() {
        return pageBackgroundColor;
    }

    @Override
    public int[] chartColors() {
        // Returns the same array each time, not a copy, so a caller that writes into it changes
        // the eight colors that later calls return.
        return chartColors;
    }
}
