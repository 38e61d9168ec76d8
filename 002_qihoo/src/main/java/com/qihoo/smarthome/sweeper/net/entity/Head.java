/*
 * Adds a typed data payload to ErrorInfo's merged error fields. data has no setter.
 */
package com.qihoo.smarthome.sweeper.net.entity;

public class Head<T> extends ErrorInfo {

    T data;

    public Head(){
        super();
    }

    public T getData() {
        return data;
    }


    @Override
    public String toString() {
        return "Head{" +
                "data=" + data +
                "} " + super.toString();
    }
}
