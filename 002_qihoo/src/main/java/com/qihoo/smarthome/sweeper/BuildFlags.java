/*
 * Boxed Boolean build switches; LOG_ENABLED drives the logging and SDK debug modes set up in
 * SweeperApplication.
 */
package com.qihoo.smarthome.sweeper;

public final class BuildFlags {

    public static final Boolean LOG_ENABLED = false;
    public static final Boolean SHOW_FIRST_GUIDE = true;
    public static final Boolean IS_ONLINE = false;

}
