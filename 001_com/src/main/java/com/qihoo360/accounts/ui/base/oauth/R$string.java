/*
 * Non-instantiable holder of one int resource constant, app_name.
 */
package com.qihoo360.accounts.ui.base.oauth;

public final class R$string {
    private R$string(){}
    public static final int app_name = 0x7f0f0053;

}
