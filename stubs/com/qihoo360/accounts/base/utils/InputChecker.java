// Stand-in for the account (sign-in) service's client library, which no registry serves: the
// input check the sign-in pages use to sort an account name.
package com.qihoo360.accounts.base.utils;

import java.util.regex.Pattern;

public class InputChecker {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /** 0 when the text is an email address, 1 when it is empty, 2 when it is something else. */
    public static int isEmailValid(String text) {
        if (text == null || text.trim().isEmpty()) {
            return 1;
        }
        return EMAIL.matcher(text.trim()).matches() ? 0 : 2;
    }
}
