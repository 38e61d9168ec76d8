/*
 * Lets the user pick one saved map from the inherited map list and hands it back to the calling
 * screen. The list's checkboxes are hidden, and item binding and deletion do nothing, so a tap is
 * the only action; it returns the tapped map's record, tagged with its clean ID, under the "map"
 * extra with RESULT_OK.
 */
package com.qihoo.smarthome.sweeper.ui.areasweep;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.qihoo.smarthome.sweeper.entity.SweepRecordData;
import com.qihoo.smarthome.sweeper.ui.more.BackupMapAdapter;
import com.qihoo.smarthome.sweeper.ui.more.BackupMapItemPicture;
import com.qihoo.smarthome.sweeper.ui.more.MapListFragment;

public class SelectMapListFragment extends MapListFragment {
    private String cleanId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            cleanId = bundle.getString("cleanId");
        }
        adapter.setCheckBoxesVisible(false);
        adapter.setCurrentCleanId(cleanId);
    }

    @Override
    public void onItemBind(BackupMapItemPicture item, boolean selected, BackupMapAdapter.BackupMapHolder holder) {
    }

    @Override
    public void onItemDelete(BackupMapItemPicture item) {
    }

    @Override
    public void onItemClick(BackupMapItemPicture item) {
        // The clean ID is copied from the list item onto the record so the receiver gets both in
        // one object.
        SweepRecordData data = item.getItem().getRecord();
        data.setCleanId(item.getItem().getCleanId());
        Intent intent = new Intent();
        intent.putExtra("map", data);
        setResultWithIntent(Activity.RESULT_OK, intent);

        finishActivity();
    }
}
