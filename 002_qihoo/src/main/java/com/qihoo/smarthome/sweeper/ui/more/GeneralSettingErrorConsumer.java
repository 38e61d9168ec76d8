package com.qihoo.smarthome.sweeper.ui.more;

import io.reactivex.functions.BiConsumer;

/**
 * Result and error callback: the first argument is taken as a String result, the second as a
 * Throwable; both go to openShareScreen.
 */
final class GeneralSettingErrorConsumer implements BiConsumer {
    private final GeneralSettingFragment fragment;

    private GeneralSettingErrorConsumer(GeneralSettingFragment generalSettingFragment) {
        this.fragment = generalSettingFragment;
    }

    public static BiConsumer create(GeneralSettingFragment generalSettingFragment) {
        return new GeneralSettingErrorConsumer(generalSettingFragment);
    }

    @Override
    public void accept(Object shareText, Object throwable) {
        fragment.openShareScreen((String) shareText, (Throwable) throwable);
    }
}
