package com.qihoo.smarthome.sweeper.control;

/**
 * Passes each timer count from startUpdate to the owning manager's onTick.
 */
final class TimerTickConsumer implements io.reactivex.functions.Consumer {
    private final UpdateManager owner;

    private TimerTickConsumer(UpdateManager owner) {
        this.owner = owner;
    }

    public static io.reactivex.functions.Consumer create(UpdateManager owner) {
        return new TimerTickConsumer(owner);
    }

    @Override
    public void accept(Object tick) {
        owner.onTick((Long)tick);
    }
}
