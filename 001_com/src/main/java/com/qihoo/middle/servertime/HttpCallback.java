package com.qihoo.middle.servertime;

import com.qihoo.middle.servertime.net.ErrorBundle;

/**
 * Result of a server-time request.
 */
public interface HttpCallback<T> {
    void success(T result);

    void failure(ErrorBundle error);
}
