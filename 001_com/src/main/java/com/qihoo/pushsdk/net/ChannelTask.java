/*
 * Pairs a SocketChannel with an integer id and expiry time; the constructor sets all three public,
 * mutable fields.
 */
package com.qihoo.pushsdk.net;

import java.nio.channels.SocketChannel;

public class ChannelTask {
    public SocketChannel channel;
    public int expireTime;
    public int id;

    public ChannelTask(SocketChannel channel, int id, int expireTime) {
        this.channel = channel;
        this.id = id;
        this.expireTime = expireTime;
    }
}
