/*
 * Reuses the shared backup-map list screen as a picker. onCreate reads the cleanId argument,
 * passes it to the list presenter and turns selection off. Tapping an item returns that entry's
 * map record to the calling activity as its result and closes the screen.
 */
package sweeper.smartarea.editor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.sweeper.ui.BackupMapAdapter;
import app.sweeper.ui.BackupMapEntry;
import app.sweeper.ui.SweeperBaseFragment;

import com.qihoo.smarthome.sweeper.entity.MapInfo;

public class MapSelectListFragment extends SweeperBaseFragment {
    private String cleanId;

    @Override
    public void onSelectionChanged(BackupMapEntry entry, boolean expanded, BackupMapAdapter.MapViewHolder holder) {

    }

    @Override
    public void onSelectionCleared(BackupMapEntry entry) {

    }

    @Override
    public void onItemSelected(BackupMapEntry entry) {
        MapInfo info = entry.getMapItem().getRecord();
        // The record is stamped with the entry's cleanId before it is returned, so the caller
        // receives both together.
        info.setCleanId(entry.getMapItem().getCleanId());
        Intent data = new Intent();
        data.putExtra("map", info);
        setResult(Activity.RESULT_OK, data);
        finishActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            cleanId = args.getString("cleanId");
        }
        mapListPresenter.setSelectable(false);
        mapListPresenter.setCleanId(cleanId);
    }

}
