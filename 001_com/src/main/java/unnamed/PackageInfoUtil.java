/*
 * Reads the host app's package name and version name from its own PackageInfo via
 * QHAdSdk.contextOfAdSdk.
 */
package unnamed;

import android.content.pm.PackageInfo;

import com.qihoo.sdk.qhadsdk.QHAdSdk;

public class PackageInfoUtil {
    public static String getPackageName() {
        String packageName = "";
        try {
            PackageInfo pi = QHAdSdk.contextOfAdSdk.getPackageManager().getPackageInfo(QHAdSdk.contextOfAdSdk.getPackageName(), 0);
            packageName = pi.packageName;
        } catch (Exception e) {
            // Any failure, including a null context, makes both methods return "0.0.0", this
            // package-name method included.
            packageName = "0.0.0";
        }

        return packageName;
    }

    public static String getVersionName() {
        String versionName = "";
        try {
            PackageInfo pi = QHAdSdk.contextOfAdSdk.getPackageManager().getPackageInfo(QHAdSdk.contextOfAdSdk.getPackageName(), 0);
            // versionName can be null when the package declares none, and it is then returned as
            // null.
            versionName = pi.versionName;
        } catch (Exception e) {
            versionName = "0.0.0";
        }

        return versionName;
    }
}
