/*
 * Traces the route to a host by running the system ping with increasing TTL values and reporting
 * each hop as a text line through a Callback. traceroute first turns a hostname into an address,
 * from ping's own output or through InetAddress if ping gives null. It then sends a title line and
 * hands off to tracerouteIp. For each TTL, tracerouteIp calls traceRouteByPing to find the
 * answering hop, pingForIpInfo to check that the hop replies directly, and a reverse lookup for
 * its name. Every child process goes through PingUtil.start. Debug text goes to logcat through log
 * while DEBUG is true.
 */
package com.qihoo.nettestutils;

import android.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;

public class TracerouteUtil {

    private static boolean DEBUG = true;

    /**
     * Receives each progress line. Any exception it throws travels out of traceroute and stops the
     * trace.
     */
    interface Callback {
        void onMessageUpdate(String message) throws Exception;
    }

    private static final int PING_W = 3; // timeout 3 s
    private static final int PING_C = 1; // ping 1 times

    private static final int MAX_TTL = 30;//最大跳数

    private static final String PING = "ping";
    private static final String PING_PAREN_THESE_OPEN = "(";
    private static final String PING_PAREN_THESE_CLOSE = ")";
    private static final String PING_BREAK_LINE = "\n";
    private static final String PING_STATISTICS = "statistics"; //tag of ping statistics
    private static final String PING_TRANSMIT = "packets transmitted"; //tag of ping statistics transmitted
    private static final String PING_RECEIVED = "received"; //tag of ping statistics received
    private static final String PING_ERRORS = "errors"; //tag of ping statistics errors
    private static final String PING_LOSS = "packet loss"; //tag of ping statistics lossrate
    private static final String PING_RATE = "%"; //tag of ping statistics lossrate unit
    private static final String PING_RTT = "rtt"; //tag of ping statistics delay
    private static final String PING_FROM = "from"; //tag of ping from  ip address
    private static final String PING_TIME_UNIT = "ms"; //tag of ping statistics delay unit
    private static final String PING_EXCEED = "exceed";
    private static final String PING_EQUAL = "=";
    private static final String PING_COMMA = ",";
    private static final String PING_SLASH = "/";
    private static final String PING_UNREACHABLE = "100%";

    public static void traceroute(String destIP,Callback callback) throws Exception{

        String ip = null;
        // A host made only of digits and PING_POINT skips resolution. If getIpByPing throws, for
        // example on output with no parentheses, the InetAddress fallback is skipped and ip stays
        // null.
        if(!ifHostIsIp(destIP)){
            try {
                ip = getIpByPing(destIP);
                if (ip == null) {// if getIpByPing return null
                    InetAddress inetAddress = InetAddress.getByName(destIP);
                    ip = inetAddress.getHostAddress();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            ip = destIP;
        }
        // With no address, the callback gets one failure line and no hop is probed.
        if(ip == null){
            if(callback!=null){
                callback.onMessageUpdate("traceroute to " + destIP+"不能获取目标IP");
            }
            return;
        }
        String title = "traceroute to " + destIP + " (" + ip + ")" + " ";
        if(callback!=null) {
            callback.onMessageUpdate(title);
        }
        tracerouteIp(ip,callback);

    }

    private static void tracerouteIp(String ip,Callback callback) throws Exception{

        IpInfo ipInfo;
        String ipAdr;
        log("tracerouteIp  ip: "+ip);
        // TTL runs from 1 up to MAX_TTL. The loop ends early at the first hop counted as arrived.
        for (int i=1;i <= MAX_TTL;i++) {
            try{
                ipAdr = traceRouteByPing(ip, i);
                // A hop is shown only when traceRouteByPing gives an address and pingForIpInfo
                // gets a direct reply. Otherwise the row reads, for example, "4  *  *  *".
                if (ipAdr == null || ipAdr.length() <= 0) {
                    ipInfo = null;
                } else {
                    ipInfo = pingForIpInfo(ipAdr);
                }
                if (ipInfo != null) {
                    ipInfo.mTtl = i;
                    // This is a substring test: the hop counts as arrived when its address text
                    // contains the target address.
                    ipInfo.mIsArrived = ipAdr.contains(ip);
                    try {
                        // If the reverse lookup throws UnknownHostException, mName stays null and
                        // toString prints "null".
                        ipInfo.mName = InetAddress.getByName(ipAdr).getHostName();
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }
                    log("ipInfo:"+ipInfo.toString());
                    if(callback!=null) {
                        callback.onMessageUpdate(ipInfo.toString());
                    }
                    if(ipInfo.mIsArrived){
                        log("traceroute arrived!");
                        break;
                    }

                } else {
                    log("ipInfo is null");
                    if(callback != null) {
                        callback.onMessageUpdate(i + "  *  *  *");
                    }
                }
            }catch (Exception e){
               e.printStackTrace();
                // Any failure is printed and rethrown, ending the whole trace. This includes one
                // thrown by the callback.
                throw e;
            }
        }
    }

    private static String traceRouteByPing(String ip, int ttl) throws Exception {
            // "-t" limits the packet TTL, so the router that many hops away answers with a
            // time-exceeded message. "-c" and "-W" limit each probe to one packet and PING_W
            // seconds.
            String[] command = {"/system/bin/ping","-c",String.valueOf(PING_C),"-s","32","-W",String.valueOf(PING_W),"-t",String.valueOf(ttl)};
            String result = PingUtil.start(command, ip);
            log("traceRouteByPing args:"+Arrays.toString(command)+" result:"+result);
            if (result != null && result.length() > 0) {
                // The output is lowercased so that "From" matches PING_FROM. A probe reporting
                // "100%" loss with no "exceed" counts as no answer.
                result = result.toLowerCase();
                // a hop answered (ttl exceeded) or the target itself replied
                if (result.contains(PING_EXCEED) || !result.contains(PING_UNREACHABLE)) {
                    String resultIp = parseIpFromRoute(result);
                    log("traceRouteByPing reached ip:"+resultIp);
                    return resultIp;
                } else {
                    return null;

                }
            } else {
                return null;

            }
    }

    private static IpInfo pingForIpInfo(String ip)  throws Exception{
            String[] command = {"/system/bin/ping","-c",String.valueOf(PING_C),"-s","32","-W",String.valueOf(PING_W)};
            String result = PingUtil.start(command, ip);
            log("pingForIpInfo args:"+Arrays.toString(command)+" result:"+result);
            // The hop is pinged without a TTL limit. No output, or output mentioning "exceed",
            // gives null. Only mIp is set here; tracerouteIp fills in the TTL, arrival flag and
            // name.
            if (result != null && result.length() > 0 && !(result.toLowerCase().contains(PING_EXCEED) )) {
                IpInfo info = new IpInfo();
                info.mIp = ip;
                log("pingForIpInfo info:"+info.toString());
                return info;
            }
        return null;
    }

    private static String getIpByPing(String destUrl)throws Exception{
        String[] command = {"ping","-c","1","-W","2"};
        String result= PingUtil.start(command, destUrl);
        if(result == null){
            return null;
        }
        return result.substring(result.indexOf(PING_PAREN_THESE_OPEN)+1, result.indexOf(PING_PAREN_THESE_CLOSE)).trim();
    }

    private static boolean ifHostIsIp(String host){
        // Returns true when every character is a digit or PING_POINT, so an empty host also counts
        // as an IP. No range or group checks are made.
        boolean result = true;
        for(int i=0;i<host.length();i++){
            char c = host.charAt(i);
            if(!Character.isDigit(c)&&PING_POINT!=c){
                return false;
            }
        }
        return result;
    }

    private static String parseIpFromRoute(String result) {
        String ip = null;
        try {
            final String fromStr = PING_FROM;
            final String pingStr = PING;
            if(result.contains(fromStr)){
                // The offset 5 skips "from" and the space after it.
                ip = result.substring(result.indexOf(fromStr)+5);
                if(ip.contains(PING_PAREN_THESE_OPEN)){
                    ip = ip.substring(ip.indexOf(PING_PAREN_THESE_OPEN)+1, ip.indexOf(PING_PAREN_THESE_CLOSE));
                }else{
                    ip = ip.substring(0, ip.indexOf(PING_BREAK_LINE));
                    ip = ip.substring(0,ip.contains(":")? ip.indexOf(":"):ip.indexOf(" "));
                }
            }else if(result.contains(pingStr)){
                // Without any "from", the address inside the first parentheses of the header line
                // is used.
                ip = result.substring(result.indexOf(PING_PAREN_THESE_OPEN)+1, result.indexOf(PING_PAREN_THESE_CLOSE));
            }
        } catch (Exception e) {
            // Parse errors are swallowed, so the result is null or whatever was cut before the
            // failure.
            e.printStackTrace();
        }
        return ip;
    }

    // parse the result of ping to gain the loss rate
    private static float parseLossFromPing(String result) {
        // Zero serves as both the default result and the "not found" marker for each count.
        float max = 0f;
        float lossrate = max;
        try{
            float received = max;
            float errors = max;
            float transmit = max;

            if(result.contains(PING_STATISTICS)){
                // Moves to the line after the one containing "statistics".
                result = result.substring(result.indexOf(PING_BREAK_LINE, result.indexOf(PING_STATISTICS))+1);//tidy result as "1 packets transmitted, 1 received, 0% packet loss, time 2ms"

                // Each comma-separated field is matched by its tag, and the number before the tag
                // is parsed. Float.parseFloat ignores surrounding spaces, so " 0% packet loss"
                // gives 0.
                String[] temp = result.substring(0, result.indexOf(PING_BREAK_LINE)).split(PING_COMMA);
                for(String msg : temp){
                    if(msg.contains(PING_TRANSMIT)){
                        transmit = Float.parseFloat(msg.substring(0, msg.indexOf(PING_TRANSMIT)));
                    }else if(msg.contains(PING_RECEIVED)){
                        received = Float.parseFloat(msg.substring(0, msg.indexOf(PING_RECEIVED)));
                    }else if(msg.contains(PING_ERRORS)){
                        errors = Float.parseFloat(msg.substring(0, msg.indexOf(PING_ERRORS)));
                    }else if(msg.contains(PING_LOSS)){
                        lossrate = Float.parseFloat(msg.substring(0, msg.indexOf(PING_RATE)));
                    }
                }

                // When lossrate is still 0 but errors and received are both non-zero, the ratio
                // errors / (received + errors) is used. For example, 1 error and 3 received give
                // 0.25.
                if(lossrate == max && errors != max && received != max){
                    lossrate = errors / (received + errors);
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }
        return lossrate;
    }

    // parse the result of ping to gain the delay (ms)
    private static float parseDelayFromPing(String result){
        float delay = 0;
        try{
            if(result.contains(PING_RTT)){
                result = result.substring(result.indexOf(PING_RTT));//tidy result as "rtt min/avg/max/mdev = 14.156/14.156/14.156/0.000 ms"
                // The numbers lie between "= " and " ms". Splitting on "/" and taking index 3
                // returns the fourth value, which is 0.000 in the example. A missing tag makes
                // substring throw, leaving delay at 0.
                delay = Float.parseFloat(result.substring(result.indexOf(PING_EQUAL) + 2,
                        result.indexOf(PING_TIME_UNIT) - 1).split(PING_SLASH)[3]);
            }

        }catch(Exception e){
            e.printStackTrace();
        }
        return delay;

    }

    private static void log(String msg){
        if(DEBUG) {
            // Every debug message is logged at error level.
            Log.e(TracerouteUtil.class.getSimpleName(), msg);
        }
    }

    public static class IpInfo{
        String mName;
        String mIp = null;
        int mTtl;
        float mLossRate = 1;
        float mDelay = 0;
        boolean mIsArrived = false;

        @Override
        public String toString() {
            return mTtl +"  " + mName + "  " + "(" + mIp + ")  ";
        }
    }

    /**
     * The only character besides digits that ifHostIsIp accepts.
     */
    private final static char PING_POINT = 46;
}
