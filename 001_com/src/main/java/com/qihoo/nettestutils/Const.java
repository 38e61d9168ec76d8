/*
 * Holds a single compile-time switch, DEBUG, set to true.
 */
package com.qihoo.nettestutils;

public class Const {

    public static final boolean DEBUG = true;
}
