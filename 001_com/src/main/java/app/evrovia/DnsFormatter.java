/*
 * Turns a DNS lookup of one hostname into a single display line: a localized label, a tab, then
 * either the resolved addresses joined by commas or a failure text, followed by the lookup time.
 */
package app.evrovia;

import android.content.Context;

import com.qihoo.networktest.R;

import java.net.InetAddress;
import java.util.Map;

public class DnsFormatter {
    public static String format(final Context context, final String hostname) {
        final StringBuilder result = new StringBuilder();
        final StringBuilder addressList = new StringBuilder();
        final Map<String, Object> lookup = com.qihoo.nettestutils.LDNetUtil.getDomainIp(hostname);
        final String useTime = (String) lookup.get("useTime");
        final InetAddress[] addresses = (InetAddress[]) lookup.get("remoteInet");
        // Stays "--" when useTime is missing or not a number, because the parse throws and the
        // empty catch keeps this value; "7400" gives " (7s)" by integer division, "5000" gives "
        // (5000ms)".
        String timeText = "--";
        try {
            // Durations above 5 seconds are shown in whole seconds
            if (Integer.parseInt(useTime) > 5000) {
                timeText = " (" + Integer.parseInt(useTime) / 1000 + "s)";
            }
            else {
                timeText = " (" + useTime + "ms)";
            }
        }
        catch (Exception ex) {}
        if (addresses != null) {
            for (final InetAddress inetAddress : addresses) {
                addressList.append(inetAddress.getHostAddress());
                addressList.append(",");
            }
            // Drops the trailing comma, which needs at least one address: with an empty array the
            // index would be -1 and this call throws.
            addressList.deleteCharAt(-1 + addressList.length());
            result.append(context.getString(R.string.dns_result) + "\t");
            result.append((CharSequence)addressList).append(timeText);
        }
        else {
            result.append(context.getString(R.string.dns_result) + "\t").append(context.getString(R.string.dns_resolution_failed)).append(timeText);
        }
        return result.toString();
    }
}
