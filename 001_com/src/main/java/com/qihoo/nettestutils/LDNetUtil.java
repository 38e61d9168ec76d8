/*
 * Collects device network facts for a diagnostic report through static helpers, each reading one
 * Android system service or OS source: connection state and type, SIM operator, local IPv4
 * address, DHCP gateway, a system property and host resolution. getNetWorkType first calls
 * isNetworkConnected and, on cellular, mobileNetworkType; the other helpers stand alone. Most
 * report failure as a message string, false or null instead of throwing, so callers can print the
 * result directly.
 */
package com.qihoo.nettestutils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qihoo.networktest.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 网络诊断工具类
 */
public class LDNetUtil {
    /**
     * Returned when no usable connection or no named transport is found; the same text is what
     * mobileNetworkType gives for an unknown radio type.
     */
    public final static String NETWORKTYPE_INVALID = "UNKNOWN";
    public final static String NETWORKTYPE_WAP = "WAP";
    /**
     * NetworkTestingController compares against the literal "WIFI", so this value must stay equal
     * to it for the Wi-Fi IP branch to be chosen.
     */
    public final static String NETWORKTYPE_WIFI = "WIFI";

    /**
     * 获取当前网络类型
     *
     * @return UNKNOWN、WIFI、WAP 或 2G/3G/4G
     */
    public static String getNetWorkType(Context context) {
        // Starts as UNKNOWN and is returned unchanged when isNetworkConnected reports no
        // connection.
        String mNetWorkType = NETWORKTYPE_INVALID;
        //未连接网络
        if (!LDNetUtil.isNetworkConnected(context)) {
            return mNetWorkType;
        }
        String nsp = NETWORKTYPE_INVALID;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager yields a message string rather than one of UNKNOWN, WIFI,
        // WAP or the 2G/3G/4G labels.
        if (cm == null) {
            return "ConnectivityManager not found";
        }

        // From API 23 the active network's capabilities decide the type. The network must offer
        // internet and be validated, the same test isNetworkConnected uses; if the network changed
        // since that call, UNKNOWN comes back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
            if (networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                // Only Wi-Fi and cellular transports are named; any other transport, such as
                // Ethernet, leaves nsp as UNKNOWN.
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    nsp = NETWORKTYPE_WIFI;
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    // With no system default proxy host the radio generation is reported; with one
                    // set, the connection is labelled WAP.
                    if (TextUtils.isEmpty(Proxy.getDefaultHost())) {
                        nsp = mobileNetworkType(context);
                    } else {
                        nsp = NETWORKTYPE_WAP;
                    }
                }
            } else {
                return mNetWorkType;
            }
        } else {
            // Before API 23 the NetworkInfo type name is matched case-insensitively against WIFI
            // and MOBILE; any other name also ends as UNKNOWN.
            NetworkInfo aNet = cm.getActiveNetworkInfo();
            if (aNet == null) {
                // null 也作为UNKNOW类型
                return mNetWorkType;
            }
            String typeName = aNet.getTypeName();
            if (typeName.equalsIgnoreCase(NETWORKTYPE_WIFI)) {
                nsp = NETWORKTYPE_WIFI;
            } else if (typeName.equalsIgnoreCase("MOBILE")) {
                if (TextUtils.isEmpty(Proxy.getDefaultHost())) {
                    nsp = mobileNetworkType(context);
                } else {
                    nsp = NETWORKTYPE_WAP;
                }
            }
        }

        return nsp;
    }

    /**
     * 判断手机有没有网络链接
     */
    public static Boolean isNetworkConnected(Context context) {
        // Looks the service up through the application context. On API 23 and up, a connection
        // counts only if the active network has internet capability and has been validated. Older
        // versions accept any active network that reports itself available.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
            if (networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                return true;
            } else {
                return false;
            }
        } else {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 获取手机运营商
     */
    public static String getMobileOperator(Context context) {
        // A missing TelephonyManager gives the unknown-operator string resource, as do a null SIM
        // operator code and any code not listed below.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return context.getString(R.string.operator_unknow);
        }

        String telOperatorName;

        String operator = tm.getSimOperator();
        if (operator != null) {
            // Three codes share one resource, and two others each have their own. Matching is on
            // the exact string, so a code with extra characters falls to default.
            switch (operator) {
                case "46000":
                case "46002":
                case "46007":
                    telOperatorName = context.getString(R.string.operator_yidong);
                    break;
                case "46001":
                    telOperatorName = context.getString(R.string.operator_liantong);
                    break;
                case "46003":
                    telOperatorName = context.getString(R.string.operator_dianxin);
                    break;
                default:
                    telOperatorName = context.getString(R.string.operator_unknow);
                    break;
            }
        } else {
            telOperatorName = context.getString(R.string.operator_unknow);
        }

        return telOperatorName;
    }

    /**
     * 根据wifi获取本地ip地址
     */
    public static String getLocalIpByWifi(Context context) {
        // A missing WifiManager or WifiInfo produces a message string in place of an address.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "wifiManager not found";
        }

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return "wifiInfo not found";
        }

        // Octets are taken from the lowest byte upward, so the lowest byte prints first:
        // 0x0101A8C0 prints as 192.168.1.1. The & 0xFF masks undo sign extension, so a negative
        // int still gives octets from 0 to 255.
        int i = wifiInfo.getIpAddress();
        return String.format(Locale.getDefault(),
            "%d.%d.%d.%d",
            (i & 0xFF),
            (i >> 8 & 0xFF),
            (i >> 16 & 0xFF),
            (i >> 24 & 0xFF));
    }

    /**
     * 根据3g获取本地ip地址
     */
    public static String getLocalIpBy3G() {
        try {
            // Walks every interface in the order the platform lists them and returns the first
            // non-loopback IPv4 address, whichever interface it sits on; IPv6 addresses are passed
            // over.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a null interface enumeration, is printed and ends in a null
            // result, the same as finding no address.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * WIFI下,获得网关地址
     */
    public static String pingGateWayInWifi(Context context) {
        // Reads the gateway from DHCP info and formats it with the same byte order as
        // getLocalIpByWifi; no packet is sent here.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "wifiManager not found";
        }

        // Stays null when DhcpInfo is missing, and the report then prints null.
        String gateWayIp = null;
        DhcpInfo dhcpinfo = wifiManager.getDhcpInfo();
        if (dhcpinfo != null) {
            int ip = dhcpinfo.gateway;
            gateWayIp = String.format(Locale.getDefault(),
                "%d.%d.%d.%d",
                (ip & 0xFF),
                (ip >> 8 & 0xFF),
                (ip >> 16 & 0xFF),
                (ip >> 24 & 0xFF));
        }
        return gateWayIp;
    }

    /**
     * 通过 getprop 获得当前dns
     */
    public static String getLocalDns(String dns) {
        StringBuilder dnsServerAppend = new StringBuilder();
        Process process = null;
        BufferedReader bufferedReader = null;
        try {
            // Runs getprop for the property net.<dns>; for example, dns = "dns1" reads net.dns1.
            process = Runtime.getRuntime().exec("getprop net." + dns);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String lineString;
            // Output lines are joined with no separator and trimmed at the end. If the command
            // fails, the IOException is printed and an empty string is returned.
            while ((lineString = bufferedReader.readLine()) != null) {
                dnsServerAppend.append(lineString);
            }
            bufferedReader.close();
            // Waits for exit only after the output is drained. An interrupt is printed, and the
            // text read so far is still returned.
            process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // The reader may already be closed on the normal path. Closing it again and destroying
            // the process are wrapped so that cleanup errors are only printed.
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (process != null) {
                    process.destroy();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dnsServerAppend.toString().trim();
    }

    /**
     * 获取域名IP地址
     */
    public static Map<String, Object> getDomainIp(String domain) {
        // Returns a map with two keys: "remoteInet", the resolved InetAddress array or null, and
        // "useTime", the elapsed milliseconds as a String.
        Map<String, Object> pairs = new HashMap<>();
        InetAddress[] remoteInet = null;
        long time = 0;
        String useTime = null;
        try {
            time = System.currentTimeMillis();
            remoteInet = InetAddress.getAllByName(domain);
            if (remoteInet != null) {
                useTime = "" + (System.currentTimeMillis() - time);
            }
        } catch (UnknownHostException e) {
            // A failed resolution still records how long it took, so useTime is set while
            // remoteInet stays null.
            useTime = "" + (System.currentTimeMillis() - time);
            e.printStackTrace();
        } finally {
            // Filled in the finally block, so both keys exist even when resolution throws
            // UnknownHostException.
            pairs.put("remoteInet", remoteInet);
            pairs.put("useTime", useTime);
        }
        return pairs;
    }


    /**
     * 获取手机网络类型 2g/3g/4g
     */
    private static String mobileNetworkType(Context context) {
        // Maps TelephonyManager's radio type to a generation label. A missing manager gives
        // "TM==null", and NETWORK_TYPE_UNKNOWN gives "UNKNOWN".
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephonyManager == null) {
            return "TM==null";
        }
        switch (mTelephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return "UNKNOWN";
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            // Any type not listed above is reported as 4G.
            default:
                return "4G";
        }
    }
}
