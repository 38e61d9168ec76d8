package com.qihoo.pushsdk.net;

import app.event.timeout.ResponseTimeOutEvent;

import java.util.Comparator;
import java.util.PriorityQueue;

/**
 * Ordering depends on comparator() returning the shared taskComparator; the constructor ignores
 * its argument and leaves netConnection null.
 */
class NetConnectionQueue extends PriorityQueue<ResponseTimeOutEvent> {
    NetConnection netConnection;

    NetConnectionQueue(NetConnection connection) {
    }

    @Override
    public Comparator comparator() {
        return NetConnection.taskComparator;
    }
}
