/*
 * Radio group listener that forwards each checked change, with the group and the newly checked id,
 * to GeneralSettingFragment.onWaterChecked, so the handling itself lives in the fragment.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import android.widget.RadioGroup;

final class GeneralSettingCheckListener implements RadioGroup.OnCheckedChangeListener {
    private final GeneralSettingFragment fragment;

    private GeneralSettingCheckListener(GeneralSettingFragment generalSettingFragment) {
        this.fragment = generalSettingFragment;
    }

    /**
     * Each call wraps the given fragment in a new listener.
     */
    public static RadioGroup.OnCheckedChangeListener create(GeneralSettingFragment generalSettingFragment) {
        return new GeneralSettingCheckListener(generalSettingFragment);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        fragment.onWaterChecked(radioGroup, checkedId);
    }
}
