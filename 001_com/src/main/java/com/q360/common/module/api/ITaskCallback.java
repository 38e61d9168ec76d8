package com.q360.common.module.api;

/**
 * The result of one device task (connect, token, command): its data, or the error code and
 * message.
 */
public interface ITaskCallback<T> {
    void success(T data);

    void failure(int code, String message);
}
