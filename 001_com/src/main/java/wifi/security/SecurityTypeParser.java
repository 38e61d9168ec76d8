/*
 * Maps a Wi-Fi capabilities string to WPA, WEP or OPEN by a case-insensitive substring search,
 * where null counts as empty and so gives OPEN.
 */
package wifi.security;

import com.q360.common.module.wifi.WifiSecurity;

public class SecurityTypeParser {

    public static WifiSecurity parseSecurityType(String capabilities) {
        String cap;
        if (capabilities == null) {
            cap = "";
        }else {
            cap = capabilities;
        }

        // WPA is checked first, so "[WPA-PSK][WEP]" gives WPA, and WPA2 strings also match here.
        if(cap.toUpperCase().contains("WPA")) {
            return WifiSecurity.WPA;
        } else if(cap.toUpperCase().contains("WEP")) {
            return WifiSecurity.WEP;
        } else {
            return WifiSecurity.OPEN;
        }
    }
}
