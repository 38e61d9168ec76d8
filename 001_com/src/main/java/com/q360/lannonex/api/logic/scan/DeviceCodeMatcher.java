/*
 * Recognizes scanned text that contains a device-code pattern, after stripping surrounding double
 * quotes and whitespace.
 */
package com.q360.lannonex.api.logic.scan;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceCodeMatcher implements IScanMatcher {


    @Override
    public boolean matcher(String content) {
        if (!TextUtils.isEmpty(content)) {
            // Quotes are removed only when the text both starts and ends with one, and then every
            // quote inside goes too.
            if (content.startsWith("\"") && content.endsWith("\"")) {
                content = content.replaceAll("\"","");
            }
            // device code: prefix of 2-4 chars, 10-12 word chars, 4 word chars, separated by '-'
            Pattern p = Pattern.compile("[FC0-9]{2,4}-[\\w]{10,12}-[\\w]{4}");
            Matcher m = p.matcher(content.trim());
            // find() matches anywhere in the text, so surrounding extra characters still pass.
            return m.find();
        }
        return false;
    }
}
