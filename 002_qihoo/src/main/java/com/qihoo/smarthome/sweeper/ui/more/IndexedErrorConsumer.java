/*
 * Reports a stream's error to the fragment's onUpdateCheckError along with a list position fixed
 * at creation. It is the error-side partner of IndexedDeviceInfoConsumer.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import io.reactivex.functions.Consumer;

final class IndexedErrorConsumer implements Consumer {
    public static Consumer create(FirmwareUpdateFragment fragment, int position) {
        return new IndexedErrorConsumer(fragment, position);
    }

    @Override
    public void accept(Object error) {
        fragment.onUpdateCheckError(position, (Throwable) error);
    }

    private final FirmwareUpdateFragment fragment;
    /**
     * The error is tied to the index captured at creation, so one failed check does not affect the
     * other items.
     */
    private final int position;

    private IndexedErrorConsumer(FirmwareUpdateFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }
}
