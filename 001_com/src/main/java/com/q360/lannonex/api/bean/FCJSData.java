/*
 * Holds a method name and its params, lang and pk, as public fields.
 */
package com.q360.lannonex.api.bean;

public class FCJSData {
    public static class Params {

        public String lang;
        public String pk;

    }

    public String method;
    public Params params;

}
