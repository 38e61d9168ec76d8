/*
 * A plain enum of four constants, with no fields or methods.
 */
package com.q360.lannonex.api.model;

public enum ConfHelpType {

    ENTER_CONF_NET,

    CONN_NET_ERROR,

    MORE_HELPER,

    SUPPORT_5G_HELP

}
