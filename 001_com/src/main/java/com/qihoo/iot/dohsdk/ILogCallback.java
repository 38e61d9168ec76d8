/*
 * A sink for SDK log messages at five levels, each taking a tag and a message.
 */
package com.qihoo.iot.dohsdk;

public interface ILogCallback {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
