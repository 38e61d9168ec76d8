package com.q360.common.module.socket;

import task.ResultCallback2;

/**
 * A task waiting for the robot's answer: its id, the data sent with it and who hears the answer.
 */
public class TaskInfo {
    public Object id;
    public Object data;
    public ResultCallback2 callback;
}
