package com.qihoo.iot.dohsdk;

/**
 * DNS-over-HTTPS server settings of the SDK (the host name the DoH queries go to).
 * Same default as app.dns.DohResolver.dohHost.
 */
public class DOH {
    public static String DOH_HOST = "doh.service.example";
}
