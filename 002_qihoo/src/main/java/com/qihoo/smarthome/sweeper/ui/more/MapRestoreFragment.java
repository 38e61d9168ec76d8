/*
 * Shows one backed-up cleaning map, read-only, and lets the user choose to restore it. onCreate
 * takes the backup and its sweep record from the static MapListFragment.pendingItem. onCreateView
 * wires the views through onPlusClick, and onViewCreated builds a MapPresenter that draws onto the
 * shared MapManager through the MapHost callbacks. When the map view is ready the record is
 * loaded, and the first load places the recorded path and the sweeper position. Confirming the
 * apply dialog returns cleanId and the backup to the caller as the activity result and closes the
 * screen.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.common.SweeperUtils;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.entity.BackupMap;
import com.qihoo.smarthome.sweeper.entity.SweepRecordData;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.map.MapListener;
import com.qihoo.smarthome.sweeper.map.MapManager;
import com.qihoo.smarthome.sweeper.map.MapTextureView;
import com.qihoo.smarthome.sweeper.mapview.MapHost;
import com.qihoo.smarthome.sweeper.mapview.MapPresenter;
import com.qihoo.smarthome.sweeper.ui.SweeperFragment;

import java.util.List;

public class MapRestoreFragment extends SweeperFragment implements View.OnClickListener,
    MapHost, MapListener {
  /**
   * Both stay null when no pending item was waiting at creation, and the apply button then does
   * nothing.
   */
  private BackupMap backupMap;
  /**
   * The map view draws from this instance, and getRenderer returns the same one.
   */
  private MapManager mapManager = new MapManager();
  private MapPresenter mapPresenter;
  private SweepRecordData sweepRecord;

  private TextView applyButton;
  private MapTextureView mapView;

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The list sets pendingItem just before it opens this screen. Clearing it here means each
    // handed-over item is taken once, so a later open cannot pick up a stale item.
    if (null != MapListFragment.pendingItem) {
      backupMap = MapListFragment.pendingItem.getBackupMap();
      sweepRecord = MapListFragment.pendingItem.getRecord();
      MapListFragment.pendingItem = null;
    }
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater,
      @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_map_restore, container, false);
    // mapView is assigned here, before onResume calls postInvalidate on it and before any MapHost
    // callback uses it.
    onPlusClick(view);
    return view;
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The fragment is passed as the host, and its MapHost methods expose mapManager and mapView.
    mapPresenter = new MapPresenter(sn, MapRestoreFragment.this);
    mapPresenter.applySweeperModel();

    // supported stays false when SweeperManager knows no sweeper for sn or its model fails the
    // check. Both layers are then left as the presenter set them.
    boolean supported = false;
    Sweeper sweeper = SweeperManager.querySweeper(sn);
    if (null != sweeper) {
      String model = sweeper.getModel();
      if (SweeperUtils.isSupportedModel(model)) {
        supported = true;
      }
    }
    if (supported) {
      mapPresenter.getSmartAreaLayer().setVisible(false);
      mapPresenter.getAreaTextLayer().setVisible(false);
    }
  }

  @Override public void onResume() {
    super.onResume();
    mapView.postInvalidate();
  }

  @Override public void onDestroyView() {
    // A new presenter is built in every onViewCreated, so each one is disposed when its view goes
    // away.
    mapPresenter.dispose();
    super.onDestroyView();
  }

  private void onPlusClick(View view) {
    view.findViewById(R.id.button_back).setOnClickListener(this);

    TextView sweeperName = (TextView) view.findViewById(R.id.text_sweeper_name);
    sweeperName.setText(R.string.map_detail);

    mapView = (MapTextureView) view.findViewById(R.id.view_sweeper_map);
    mapView.setMapManager(mapManager);
    mapView.setOnMapListener(this);

    applyButton = (TextView) view.findViewById(R.id.button_apply);
    applyButton.setOnClickListener(this);
  }

  @Override public MapManager getRenderer() {
    return mapManager;
  }

  @Override public void onMapCenter() {
    mapView.resetTransform();
  }

  @Override public void refreshRegion(Rect region) {
    mapView.setDirtyRect(region);
  }

  @Override public void onFirstMapLoad() {
    if (null != sweepRecord) {
      List<float[]> posArray = sweepRecord.getPosArray();
      // This needs at least two points. With posArray [[1,2],[3,4],[5,6]], the whole list becomes
      // the path and the sweeper is placed at (5,6), the last recorded point.
      if (null != posArray && posArray.size() > 1) {
        float[] current = posArray.get(posArray.size() - 1);
        mapPresenter.updatePathPoints(0L, posArray);
        mapPresenter.setSweeperPosition(current[0], current[1]);
      }
    }
  }

  @Override public void onMapViewReady() {
    // Loads the record once the map view is ready. sweepRecord may be null when no pending item
    // was available.
    mapPresenter.setMapInfo(sweepRecord);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.button_back:
        finishActivity();
        break;
      case R.id.button_apply:
        // The result intent carries the record's cleanId and the backup.
        // MapRestoreListFragment.onActivityResult reads them back under request code 1000.
        if (null != backupMap) {
          AlertDialogFragment warningDialog = new AlertDialogFragment();
          warningDialog.setMessage(
              getStringSafe(R.string.restore_map_override_this_map));
          warningDialog.setCancelText(getStringSafe(R.string.cancel));
          warningDialog.setConfirmText(getStringSafe(R.string.confirm));
          warningDialog.setCallback(new AlertDialogFragment.AlertDialogListener() {
            @Override public void onConfirm(DialogFragment dialog) {
              Intent intent = new Intent();
              intent.putExtra("cleanId", sweepRecord.getCleanId());
              intent.putExtra("bakupmap", backupMap);
              // The result is set before finishing so the caller receives RESULT_OK. The
              // "bakupmap" key must match the one the list reads.
              setResult(Activity.RESULT_OK, intent);
              finishActivity();
              dialog.dismissAllowingStateLoss();
            }

            @Override public void onCancel(DialogFragment dialog) {
              dialog.dismissAllowingStateLoss();
            }

            @Override public void onDismiss(DialogInterface dialog) {
            }
          });
          warningDialog.show(getChildFragmentManager(), "alert_backup_map_dialog");
        }
        break;
    }
  }
}
