package com.qihoo.smarthome.sweeper.entity;

import java.io.Serializable;

/**
 * The message of a robot's error event: the error's code.
 */
public class ErrorMsg implements Serializable {
    private static final long serialVersionUID = 1L;
    private int code;

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ErrorMsg{code=" + code + '}';
    }
}
