package binding;

/**
 * The ids of the bindable properties (data binding's BR): 0 stands for every property.
 */
public final class BindingIds {
    public static final int _all = 0;
    public static final int value = 1;
    /** The presenter variable of the mobile-network activation page (fc_activity_mobile_network_active). */
    public static final int mobileNetActive = 7;
    /** The presenter variables of the LAN scan page (activity_lan_scan) and LAN pairing page (activity_lan_connect). */
    public static final int lanScan = 8;
    public static final int lanConnect = 9;

    private BindingIds() {
    }
}
