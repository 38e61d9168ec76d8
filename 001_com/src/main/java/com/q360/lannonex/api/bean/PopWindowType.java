/*
 * Three states for a popup: none, allowed or not allowed.
 */
package com.q360.lannonex.api.bean;

public enum PopWindowType {
    NONE,
    ALLOW,
    NOT_ALLOW
}
