/*
 * Runs a blocking network diagnostic and builds its text report. start writes a header and device
 * facts from LDNetUtil, then for each host in turn runs ping, traceroute and a name lookup. Every
 * line passes through updateMsg, which appends it to a shared buffer and forwards it to the
 * Callback. stop only sets a flag: the next updateMsg throws TaskInterruptException, which start
 * swallows, so a stopped run ends without onComplete.
 */
package com.qihoo.nettestutils;

import android.content.Context;
import android.os.Build;

import com.qihoo.networktest.R;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NetworkTestingController {

    private static String SPLIT_LINE = "\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014";

    /**
     * setHostList copies the elements in, so later changes to the caller's list have no effect.
     */
    private List<String> mHostList = new ArrayList<>();
    /**
     * start never clears this, so a second run's messages follow the first run's in
     * getCurrentMessage.
     */
    private StringBuilder mTestMsgStringBuilder = new StringBuilder();
    private boolean isRunning;
    private boolean isStoped;
    /**
     * Fraction of the run done, from 0 to 1: 0.05 after the header, then 0.8 spread evenly over
     * three steps per host, then 1 at the end.
     */
    private float progress;
    private Callback mCallback;

    public void setHostList(List<String> hostList) {
        mHostList.clear();
        mHostList.addAll(hostList);
    }

    public void stop() {
        isRunning = false;
        isStoped = true;
    }

    public void start(Context context) {
        isRunning = true;
        isStoped = false;
        progress = 0;
        try {
            updateMsg("【" + context.getString(R.string.net_test_start_test) + "】\n");
            printBaseInformation(context);

            progress += 0.05;
            updateMsg(SPLIT_LINE);
            //注意具体设置，主要是进度条，3代表三个测试，0.8代表80%，0.05代表5%
            float stepProgress = 0.8f / mHostList.size() / 3;
            // With two hosts, each step adds 0.8 / 2 / 3 ≈ 0.133, so progress reaches 0.85 after
            // the last lookup. An empty list makes the float division give Infinity, but the loop
            // never adds it and progress goes straight to 1.
            for (String host : mHostList) {
                host = host.trim();
                updateMsg("\n【" + context.getString(R.string.net_test_start_test) + "】：" + host);
                ping(host);
                progress += stepProgress;
                traceroute(host);//路由
                progress += stepProgress;
                lookup(context, host);//域名解析
                progress += stepProgress;
                updateMsg(SPLIT_LINE);
            }
            progress = 1;
            updateMsg("\n【" + context.getString(R.string.net_test_test_completed) + "】");
            if (mCallback != null) {
                mCallback.onComplete();
            }
        } catch (Exception e) {
            // A stop ends the run here with no message and no onComplete. Any other failure has
            // its stack trace added to the report and sent through onMessageUpdate.
            if (e instanceof TaskInterruptException) return;
            StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));
            e.printStackTrace();

            String errStr = writer.toString();
            mTestMsgStringBuilder.append(errStr).append("\n");
            if (mCallback != null) {
                mCallback.onMessageUpdate(errStr);
            }
        } finally {
            isRunning = false;
        }
    }

    private void updateMsg(String txtMsg) throws TaskInterruptException {
        // Checked before appending, so the first message after stop is dropped and the exception
        // unwinds whatever step was running.
        if (isStoped()) {
            throw new TaskInterruptException("测试被中止！");
        }
        // The buffer gets each message plus a newline; the callback gets the message alone.
        mTestMsgStringBuilder.append(txtMsg).append("\n");
        if (mCallback != null) {
            mCallback.onMessageUpdate(txtMsg);
        }
    }

    private void printBaseInformation(Context context) throws TaskInterruptException {
        String time = "time：\t" + SimpleDateFormat.getDateTimeInstance().format(new Date());
        updateMsg(time);
        updateMsg(context.getString(R.string.machine_type) + "：\t" + Build.MANUFACTURER + ":" + Build.BRAND + ":" + Build.MODEL);
        updateMsg(context.getString(R.string.system_version) + ":\t" + Build.VERSION.RELEASE);

        String telOperatorName = LDNetUtil.getMobileOperator(context);
        updateMsg(context.getString(R.string.operator) + ":\t" + telOperatorName + "\n");

        Boolean isNetConnect = LDNetUtil.isNetworkConnected(context);
        updateMsg(context.getString(R.string.net_connect_status) + "\t" + isNetConnect);

        String mNetWorkType = LDNetUtil.getNetWorkType(context);
        updateMsg(context.getString(R.string.net_working_type) + "\t" + mNetWorkType);

        // 判断是否联网
        if (isNetConnect) {
            // Compares against the label getNetWorkType gives for Wi-Fi. Any other connected type
            // takes the interface-walk branch.
            if ("WIFI".equals(mNetWorkType)) {
                String ip = LDNetUtil.getLocalIpByWifi(context);
                String localIpInfo = LDNetUtil.pingGateWayInWifi(context);

                String ipMsg = context.getString(R.string.ip) + "\t" + ip;
                updateMsg(ipMsg);
                String gwMsg = context.getString(R.string.local_gateway) + "\t" + localIpInfo;
                updateMsg(gwMsg);

            } else {
                String ip = LDNetUtil.getLocalIpBy3G();
                String ipMsg = context.getString(R.string.ip) + "\t" + ip;
                updateMsg(ipMsg);
            }
        } else {
            String ipMsg = context.getString(R.string.ip) + "\t" + "127.0.0.1";
            updateMsg(ipMsg);
        }
    }

    //开始Ping
    private void ping(String host) throws Exception {
        updateMsg("\n【start ping】：" + host);
        String result = PingUtil.start(PingUtil.PING_ARG, host);
        updateMsg(result);
    }

    //开始路由查询
    private void traceroute(String host) throws Exception {
        updateMsg("\n【start traceroute】：" + host);
        // Each traceroute line goes through updateMsg, so after stop the callback throws
        // TaskInterruptException on the next line.
        TracerouteUtil.traceroute(host, new TracerouteUtil.Callback() {
            @Override
            public void onMessageUpdate(String txtMsg) throws Exception {
                updateMsg(txtMsg);
            }
        });
    }

    //开始域名解析查询
    private void lookup(Context context, String dst) throws TaskInterruptException {
        if (ifHostIsIp(dst)) {
            return;
        }
        updateMsg("\n【start nslookup】：" + dst);
        updateMsg(NsLookupUtil.lookup(context.getApplicationContext(), dst));
    }

    public String getCurrentMessage() {
        return mTestMsgStringBuilder.toString();
    }

    public float getProgress() {
        return progress;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public boolean isStoped() {
        return isStoped;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * True when every character is a digit or a dot, so "999.1" also counts. IPv6 literals and
     * names with letters do not.
     */
    private static boolean ifHostIsIp(String host) {
        for (int i = 0; i < host.length(); i++) {
            if (!Character.isDigit(host.charAt(i)) && '.' != host.charAt(i)) {
                return false;
            }
        }
        return true;
    }


    public interface Callback {

        /**
         * Receives each report line without its trailing newline, plus the stack trace text when a
         * run fails.
         */
        void onMessageUpdate(String msg);

        /**
         * Called only when every host finishes without a stop or an error.
         */
        void onComplete();
    }
}
