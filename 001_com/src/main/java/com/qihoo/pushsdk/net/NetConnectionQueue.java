package com.qihoo.pushsdk.net;

import app.event.timeout.ResponseTimeOutEvent;

import java.util.Comparator;
import java.util.PriorityQueue;

/**
 * Ordering uses the shared taskComparator, given to the superclass; the constructor ignores
 * its argument and leaves netConnection null.
 */
class NetConnectionQueue extends PriorityQueue<ResponseTimeOutEvent> {
    NetConnection netConnection;

    NetConnectionQueue(NetConnection connection) {
        super(11, NetConnection.taskComparator);
    }

    @Override
    public Comparator comparator() {
        return NetConnection.taskComparator;
    }
}
