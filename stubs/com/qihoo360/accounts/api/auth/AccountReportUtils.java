// Stand-in for the account (sign-in) service's client library, which no registry serves: the
// SDK's failure reports. No statistics service is reached here; each report is logged.
package com.qihoo360.accounts.api.auth;

import android.content.Context;
import android.util.Log;

public final class AccountReportUtils {
    private AccountReportUtils() {
    }

    public static void report(Context context, String platform, AccountReport report) {
        Log.w("AccountReport", platform + ": " + (report == null ? "" : report.toJson()));
    }
}
