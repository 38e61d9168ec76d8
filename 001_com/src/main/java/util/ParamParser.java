package util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads a sign-in QR code, an address whose query carries the login request: its "data"
 * parameter is the code the account service confirms.
 */
public class ParamParser {

    /** Whether the text is an address with a non-empty "data" parameter. */
    public static boolean isValid(String qrCode) {
        if (TextUtils.isEmpty(qrCode)) {
            return false;
        }
        Uri uri = Uri.parse(qrCode);
        return uri.isHierarchical() && !TextUtils.isEmpty(uri.getQueryParameter("data"));
    }

    /** Every query parameter of the address, by name. */
    public static Map<String, String> parse(String qrCode) {
        Map<String, String> params = new HashMap<>();
        Uri uri = Uri.parse(qrCode);
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }
}
