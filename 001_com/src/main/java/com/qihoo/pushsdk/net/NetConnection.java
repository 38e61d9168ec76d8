/*
 * Abstract base for connections that run as a Runnable and receive request events, holding one
 * shared ordering for timeout events.
 */
package com.qihoo.pushsdk.net;

import app.event.timeout.RequestEventListener;
import app.event.timeout.ResponseTimeOutEvent;

import java.util.Comparator;

public abstract class NetConnection implements Runnable, RequestEventListener {
    // 过期时间较晚的事件排在前面
    static Comparator<ResponseTimeOutEvent> taskComparator = new Comparator<ResponseTimeOutEvent>() {
        @Override
        public int compare(ResponseTimeOutEvent first, ResponseTimeOutEvent second) {
            // E.g. first expiry 100 and second 200 gives 1, so the earlier one sorts later; equal
            // times also give 1.
            return first.expireTime - second.expireTime <= 0L?1:-1;
        }
    };

    public NetConnection() {
    }
}
