/*
 * Rx consumer that passes each ModelInfo.IconInfo item to the given FirmwareUpdateFragment's
 * loadIcon; because it holds a fragment, a new instance is made per call to create.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import com.qihoo.smarthome.sweeper.entity.ModelInfo;

import io.reactivex.functions.Consumer;

final class IconInfoConsumer implements Consumer {
    private final FirmwareUpdateFragment fragment;

    private IconInfoConsumer(FirmwareUpdateFragment fragment) {
        this.fragment = fragment;
    }

    public static Consumer create(FirmwareUpdateFragment firmwareUpdateFragment) {
        return new IconInfoConsumer(firmwareUpdateFragment);
    }

    @Override
    public void accept(Object iconInfo) {
        fragment.loadIcon((ModelInfo.IconInfo) iconInfo);
    }
}
