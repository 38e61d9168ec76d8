/*
 * Offers a single-choice list of the network modes that a device configuration supports, and shows
 * it only when there are at least two choices. Each mode is turned into display text and the
 * currently selected mode is preselected. The choice goes back to the calling fragment through
 * target request code 9000.
 */
package com.q360.lannonex.dialog;

import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.dialog.ListSelectDialog;
import com.q360.lannonex.R;
import com.q360.lannonex.api.model.ConfModeUtils;
import com.qihoo.local.libdialog.fragment.ListDialogFragment;

import util2.LannoNexUtils;

public class ModeSelectDialogs {
    public static void showModeDialog(Fragment fragment, DeviceConfInfo2 confInfo, SupportMode selected) {
        if (confInfo == null) {
            return;
        }
        SupportMode[] modes = ConfModeUtils.parseSupportModes(confInfo);
        String[] names = null;
        int defIndex = 0;
        // A single mode or none offers no choice, so names stays null and the method returns
        // without a dialog. Example: modes {A, B, C} with selected B gives defIndex 1, and a
        // selected mode that is not in the list leaves index 0.
        if (modes != null && modes.length > 1) {
            names = new String[modes.length];
            for (int i = 0; i < modes.length; i++) {
                SupportMode mode = modes[i];
                names[i] = LannoNexUtils.getModeDescription(fragment.getContext(), mode);
                // If a mode appears twice, the later index wins because the loop does not stop at
                // the first match.
                if (selected == mode) {
                    defIndex = i;
                }
            }

        }
        if (names == null) {
            return;
        }


        // Both cancel flags are off, so the list closes only through its confirm or cancel
        // buttons. The fixed tag names this dialog in the fragment manager.
        ListDialogFragment.createBuilder(fragment.getContext(), fragment.getFragmentManager(), ListSelectDialog.class)
                .setCancelable(false)
                .setCancelableOnTouchOutside(false)
                .setTargetFragment(fragment, 9000)
                .setItemLayoutId(R.layout.fc_list_item_singlechoice)
                .setTitle(R.string.change_other_net_mode)
                .setItems(names)
                .setChoiceMode(ListView.CHOICE_MODE_SINGLE)
                .setSelectedItem(defIndex)
                .setConfirmButtonText(R.string.fc_confirm)
                .setCancelButtonText(R.string.fc_cancel)
                .showAllowingStateLoss("change_distribution_net_dialog");
    }
}
