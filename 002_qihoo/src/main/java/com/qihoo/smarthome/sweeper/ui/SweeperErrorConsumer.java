package com.qihoo.smarthome.sweeper.ui;

import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;

import io.reactivex.functions.Consumer;

/**
 * Captures cmd, data and taskid when created and supplies them, in the same order, to the fragment's
 * onCommandResponse with each ErrorInfo emitted.
 */
final class SweeperErrorConsumer implements Consumer {
    private final SweeperFragment fragment;
    private final String cmd;
    private final String data;
    private final String taskid;

    private SweeperErrorConsumer(SweeperFragment sweeperFragment, String cmd, String data, String taskid) {
        this.fragment = sweeperFragment;
        this.cmd = cmd;
        this.data = data;
        this.taskid = taskid;
    }

    public static Consumer create(SweeperFragment sweeperFragment, String cmd, String data, String taskid) {
        return new SweeperErrorConsumer(sweeperFragment, cmd, data, taskid);
    }

    @Override
    public void accept(Object errorInfo) {
        this.fragment.onCommandResponse(this.cmd, this.data, this.taskid, (ErrorInfo) errorInfo);
    }
}
