/*
 * Resolves a domain through LDNetUtil.getDomainIp and formats one line of text: the localized DNS
 * result label, a tab, the comma-joined addresses (or the localized failure text) and the lookup
 * time.
 */
package com.qihoo.nettestutils;

import android.content.Context;

import com.qihoo.networktest.R;

import java.net.InetAddress;
import java.util.Map;

public class NsLookupUtil {

    public static String lookup(Context context, String domain){
        StringBuilder mSb = new StringBuilder();
        StringBuilder mIpBuilder = new StringBuilder();
        String userTime;
        Map<String,Object> result= LDNetUtil.getDomainIp(domain);
        userTime=(String) result.get("useTime");
        InetAddress[] inets = (InetAddress[]) result.get("remoteInet");
        try{
            // useTime is in milliseconds. Values above 5000 become whole seconds by integer
            // division, so 7400 gives " (7s)" and 1200 gives " (1200ms)". A null or non-numeric
            // value makes parseInt throw, and the text becomes "--".
            if(Integer.parseInt(userTime)>5000){
                userTime = " ("+(Integer.parseInt(userTime)/1000)+"s)";
            }else{
                userTime = " ("+userTime+"ms)";
            }
        }catch (Exception e ){
            e.printStackTrace();
            userTime = "--";
        }
        if (inets != null) {
            for (InetAddress inet : inets) {
                mIpBuilder.append(inet.getHostAddress()).append(",");
            }
            // Drops the comma left after the last address.
            mIpBuilder.deleteCharAt(mIpBuilder.length() - 1);
            mSb.append(context.getString(R.string.dns_result)+"\t");
            mSb.append(mIpBuilder);
            mSb.append(userTime);
        } else {
            mSb.append(context.getString(R.string.dns_result)+"\t");
            mSb.append(context.getString(R.string.dns_resolution_failed));
            mSb.append(userTime);
        }
        return mSb.toString();
    }
}
