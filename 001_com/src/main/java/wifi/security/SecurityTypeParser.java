package wifi.security;

import com.q360.common.module.wifi.WifiSecurityType;

public class SecurityTypeParser {

    public static WifiSecurityType parseSecurityType(String capabilities) {
        String cap;
        if (capabilities == null) {
            cap = "";
        }else {
            cap = capabilities;
        }

        // Checked before WEP, so a capabilities string naming both WPA and WEP reports WPA; null
        // or unmatched text reports OPEN.
        if(cap.toUpperCase().contains("WPA")) {
            return WifiSecurityType.WPA;
        } else if(cap.toUpperCase().contains("WEP")) {
            return WifiSecurityType.WEP;
        } else {
            return WifiSecurityType.OPEN;
        }
    }
}
