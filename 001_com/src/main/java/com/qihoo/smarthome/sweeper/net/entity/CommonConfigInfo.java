package com.qihoo.smarthome.sweeper.net.entity;

import java.io.Serializable;

/**
 * Answer of the common configuration file ("/app/common_config.json"); no caller reads a field
 * of it yet.
 */
public class CommonConfigInfo implements Serializable {
}
