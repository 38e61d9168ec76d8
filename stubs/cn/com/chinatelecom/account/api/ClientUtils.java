// Stand-in for the China Telecom one-tap sign-in SDK, which no registry serves.
package cn.com.chinatelecom.account.api;

public final class ClientUtils {
    private ClientUtils() {
    }

    public static String getSdkVersion() {
        return "standin";
    }
}
