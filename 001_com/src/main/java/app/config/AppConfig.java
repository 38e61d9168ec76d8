package app.config;

/**
 * Look settings the map screens share.
 */
public class AppConfig {
    /** Fill of the selection rectangle on the map: the yellow of its dashed outline, at 20% opacity. */
    public static int fillColor = 0x33FFF000;

    /** Wi-Fi bind mode: false = automatic (default), true = manual; toggled by five quick taps on the Wi-Fi icon of WifiConnectFragment. */
    public static boolean manualMode = false;
}
