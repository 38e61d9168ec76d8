/*
 * Adapts an RxJava consumer to UpdateManager by casting each emitted tick to Long and forwarding
 * it, with the step fixed at creation, to onAutoProgressTick.
 */
package com.qihoo.smarthome.sweeper.control;

final class AutoProgressConsumer implements io.reactivex.functions.Consumer {
    private final UpdateManager owner;
    private final int step;

    private AutoProgressConsumer(UpdateManager owner, int step) {
        this.owner = owner;
        this.step = step;
    }

    public static io.reactivex.functions.Consumer create(UpdateManager owner, int step) {
        return new AutoProgressConsumer(owner, step);
    }

    @Override
    public void accept(Object tick) {
        owner.onAutoProgressTick(step, (Long)tick);
    }
}
