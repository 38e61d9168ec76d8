package theme;

/**
 * Colours that map layers and charts draw with.
 */
public interface ColorScheme {
    int primaryColor();
    int secondaryTextColor();
    int tertiaryTextColor();
    int surfaceColor();
    int dangerColor();
    int errorBgColor();
    int accentColor();
    int infoBgColor();
    int successColor();
    int successBgColor();
    int onPrimaryColor();
    int selectedBgColor();
    int alertColor();
    int errorOverlayColor();
    int textPrimaryColor();
    int disabledTextColor();
    int pageBackgroundColor();
    int[] chartColors();
}
