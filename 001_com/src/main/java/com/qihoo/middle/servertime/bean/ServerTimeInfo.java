package com.qihoo.middle.servertime.bean;

import androidx.annotation.Keep;

/**
 * The server's clock, in seconds.
 */
@Keep
public class ServerTimeInfo {
    public long timestamp;
}
