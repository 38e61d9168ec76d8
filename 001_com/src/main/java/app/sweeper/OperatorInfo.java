/*
 * Splits the network operator code reported by TelephonyManager into a three-char mcc and the
 * remaining mnc once, and caches the result in a lazily built instance. For example "12345" gives
 * "123" and "45". A code shorter than three chars makes substring throw; the error is logged and
 * both fields stay null. Only the context from the first getInstance call is used.
 */
package app.sweeper;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class OperatorInfo {
    private static OperatorInfo instance;
    private String mcc;
    private String mnc;

    private OperatorInfo(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            String op = tm.getNetworkOperator();
            Logger.error("operator=" + op);
            if (!TextUtils.isEmpty(op)) {
                try {
                    mcc = op.substring(0, 3);
                    mnc = op.substring(3);
                } catch (Exception e) {
                    Logger.error("" + e);
                }
            }

        }
    }

    public static OperatorInfo getInstance(Context ctx) {
        if (null == instance) {
            instance = new OperatorInfo(ctx);
        }

        return instance;
    }

    public String getMcc() {
        return mcc;
    }
}
