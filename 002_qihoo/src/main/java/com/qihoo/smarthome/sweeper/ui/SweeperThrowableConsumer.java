package com.qihoo.smarthome.sweeper.ui;

import io.reactivex.functions.Consumer;

/**
 * Pairs a fixed command with each emitted Throwable and passes both to fragment.onCommandError; the
 * command is set once at creation.
 */
final class SweeperThrowableConsumer implements Consumer {
    private final SweeperFragment fragment;
    private final String cmd;

    private SweeperThrowableConsumer(SweeperFragment sweeperFragment, String cmd) {
        this.fragment = sweeperFragment;
        this.cmd = cmd;
    }

    public static Consumer create(SweeperFragment sweeperFragment, String cmd) {
        return new SweeperThrowableConsumer(sweeperFragment, cmd);
    }

    @Override
    public void accept(Object throwable) {
        this.fragment.onCommandError(this.cmd, (Throwable) throwable);
    }
}
