/*
 * Mutable holder of four public string fields, with no validation or behavior.
 */
package com.q360.common.module.api.bean;

import androidx.annotation.Keep;

@Keep
public class TokenInfo {
    public String pk;
    public String sn;
    public String token;
    public String ext;

}
