/*
 * Forwards an error from an Rx stream to the fragment's onRequestError, paired with the message
 * fixed when the consumer was created.
 */
package com.qihoo.smarthome.sweeper.ui.dialog;

import io.reactivex.functions.Consumer;

final class ThrowableConsumer implements Consumer<Throwable> {

    private final ConsumableMaintenanceGuideDialogFragment fragment;
    private final String message;

    private ThrowableConsumer(ConsumableMaintenanceGuideDialogFragment fragment, String message) {
        this.fragment = fragment;
        this.message = message;
    }

    public static Consumer<Throwable> create(ConsumableMaintenanceGuideDialogFragment fragment, String message) {
        return new ThrowableConsumer(fragment, message);
    }

    @Override
    public void accept(Throwable throwable) {
        // Every call passes the same stored message along with the new throwable.
        fragment.onRequestError(message, throwable);
    }
}
