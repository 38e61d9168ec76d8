/*
 * Builds a compact text payload: the digit 1, then SSID, password, code and region, each preceded
 * by one length character, then a port part. The port part is "0" when the TLS port is 443 or 0;
 * otherwise it is the port's digit count followed by the port. For example, SSID "home", password
 * "pass1234", code "ab", region "CN" and port 8883 give "14home8pass12342ab2CN48883".
 */
package com.q360.lannonex.api.logic.soundsend;

import com.q360.common.module.sender.bean.FCSendNetInfo;

import java.io.UnsupportedEncodingException;

import lannonex.LannoNexLogger;

import app.util2.StringUtils;

public class StringSoundEncoder implements SoundEncoder {
    @Override
    public Object encode(FCSendNetInfo sendInfo) throws UnsupportedEncodingException {
        return encodeString(sendInfo);
    }

    public String encodeString(FCSendNetInfo info) throws UnsupportedEncodingException {
        int wifiNameLen = 0;

        // info must be non-null. The SSID length counts UTF-8 bytes, while the password, code and
        // region lengths count chars, so the two kinds of count agree only for single-byte text.
        if (!StringUtils.isBlank(info.getWifi_ssid())) {
            wifiNameLen = info.getWifi_ssid().getBytes("UTF-8").length;
        }

        int wifiPwdLen = 0;

        if (!StringUtils.isBlank(info.getWifi_psk())) {
            wifiPwdLen = info.getWifi_psk().length();
        }

        int codeLen = 0;

        if (!StringUtils.isBlank(info.getCode())) {
            codeLen = info.getCode().length();
        }

        int regionLen = 0;

        if (!StringUtils.isBlank(info.getRegion())) {
            regionLen = info.getRegion().length();
        }

        StringBuilder editor = new StringBuilder();
        editor.append(toCodeChar(1)).
                append(toCodeChar(wifiNameLen)).append(nullToEmpty(info.getWifi_ssid())).
                append(toCodeChar(wifiPwdLen)).append(nullToEmpty(info.getWifi_psk())).
                append(toCodeChar(codeLen)).append(nullToEmpty(info.getCode())).
                append(toCodeChar(regionLen)).append(nullToEmpty(info.getRegion()));

        if (info.getIot_tls_port() == 443 || info.getIot_tls_port() == 0) {
            editor.append(0);
        } else {
            editor.append(String.valueOf(info.getIot_tls_port()).length()).append(info.getIot_tls_port());
        }

        // 数据含Wi-Fi密码，只记录长度
        LannoNexLogger.debugWithTag("LannoNex", "原数据长度：" + editor.length());
        return editor.toString();
    }

    private String nullToEmpty(String value) {
        // Blank strings, not just null, become empty, which matches the zero length computed for
        // them.
        if (!StringUtils.isBlank(value)) {
            return value;
        } else {
            return "";
        }
    }

    /**
     * Lengths 0 to 9 stay digits, and 10 to 67 become 'A' + (length - 10), so 10 gives 'A', 35
     * gives 'Z' and 67 gives 'z'; anything above 67 yields 0. Returning Object lets the builder
     * append an int as digits and a char as a letter.
     */
    private Object toCodeChar(int length) {
        //因为长度有可能超过9，超过9的时候需要增加英文来标识
        Object temp = 0;

        if (length < 10) {
            temp = length;
        } else if (length <= 67) {
            char t = 'A';
            char letter = (char) (t + (length - 10));
            temp = letter;
        }
        return temp;
    }
}
