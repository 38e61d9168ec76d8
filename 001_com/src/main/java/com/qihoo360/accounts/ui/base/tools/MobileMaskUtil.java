/*
 * Masks a phone-number string for display by hiding its middle digits. Input that is anything
 * other than digits with an optional leading plus is returned unchanged, and null or empty input
 * gives an empty string.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MobileMaskUtil {
    public static String mask(String mobileInput) {
        if (TextUtils.isEmpty(mobileInput)) {
            return "";
        }
        // 判断mobileInput是不是一串数字
        Pattern pattern = Pattern.compile("^[\\+]?[0-9]*$");
        Matcher matcher = pattern.matcher(mobileInput);
        if (matcher.matches()) {
            Pattern mobilePattern;
            // Exactly 11 digits, optionally preceded by +86, get a fixed five stars: "13812345678"
            // becomes "138*****678" and "+8613812345678" becomes "+86138*****678".
            if(mobileInput.startsWith("+")) {
                mobilePattern = Pattern.compile("^\\+86[0-9]{11}$");
            } else {
                mobilePattern = Pattern.compile("^[0-9]{11}$");
            }
            Matcher mobileMatcher = mobilePattern.matcher(mobileInput);
            if(mobileMatcher.matches()) {
                // 如果是手机号，屏蔽掉手机号的中间数字
                StringBuilder sb = new StringBuilder();
                if(mobileInput.startsWith("+")) {
                    sb.append("+86");
                    mobileInput = mobileInput.substring(3);
                }
                sb.append(mobileInput.substring(0, 3)); // 前3位明文
                sb.append("*****");
                sb.append(mobileInput.substring(mobileInput.length() - 3)); // 最后3位明文
                return sb.toString();
            } else {
                // 否则，可能是国际手机号，或者截取的一串数字
                String sub = mobileInput.substring(1);
                // Any other digit run loses its first character and is rebuilt with a leading
                // plus. The loop runs while i <= dynamicLength, so it writes dynamicLength + 1
                // stars. For "+12345678", sub has 8 characters, beforeLength is 2, afterLength 6
                // and dynamicLength 4, giving "+12*****78".
                int beforeLength = sub.length() / 3; // 前多少位
                int afterLength = sub.length() - sub.length() / 3; // 后多少位
                int dynamicLength = sub.length() - beforeLength*2; // 中间替换的 * 的个数
                StringBuilder sb = new StringBuilder();
                sb.append("+");
                sb.append(sub.substring(0, beforeLength));
                int i = 0;
                while(i <= dynamicLength) {
                    sb.append("*");
                    i++;
                }
                sb.append(sub.substring(afterLength));
                return sb.toString();
            }
        }
        // Reached when the input contains letters, spaces, dashes or a plus anywhere but the first
        // position.
        return mobileInput;
    }
}
