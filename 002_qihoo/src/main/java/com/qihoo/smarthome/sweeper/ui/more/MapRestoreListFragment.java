/*
 * Lists backed-up maps and restores the one the user picks onto the sweeper. The pick goes either
 * through a confirm dialog on item click, or through the detail screen opened by onItemDelete,
 * which reports back in onActivityResult. Both routes end in restoreMap, which passes cleanId, the
 * download URL and the MD5 to restorePresenter. The callbacks for command "21025" turn the
 * sweeper's reply, a send failure or a timeout into a toast and hide the loading state. onItemBind
 * adds or removes a record as a favourite on the server and puts the item back if the request
 * fails.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.qihoo.common.util.Logger;
import com.qihoo.common.widget.ToastUtil;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.common.CommonUtils2;
import com.qihoo.smarthome.sweeper.common.StatUtils;
import com.qihoo.smarthome.sweeper.entity.BackupMap;
import com.qihoo.smarthome.sweeper.entity.BackupMapItem;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import java.io.Serializable;

public class MapRestoreListFragment extends MapListFragment {

  /**
   * Skipped when the item has no backup map. On confirm, the map is restored straight from this
   * list without opening the detail screen.
   */
  @Override public void onItemClick(final BackupMapItemPicture picture) {
    final BackupMapItem item = picture.getItem();
    BackupMap backupMap = item.getBackupMap();
    if (null != backupMap) {
      AlertDialogFragment warningDialog = new AlertDialogFragment();
      warningDialog.setMessage(
          getStringSafe(R.string.restore_map_override_this_map));
      warningDialog.setCancelText(getStringSafe(R.string.cancel));
      warningDialog.setConfirmText(getStringSafe(R.string.confirm));
      warningDialog.setCallback(new AlertDialogFragment.AlertDialogListener() {
        @Override public void onConfirm(DialogFragment dialog) {
          restoreMap(item.getCleanId(), item.getBackupMap());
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
  }

  @Override public void onItemDelete(final BackupMapItemPicture picture) {
    // The static pendingItem is how the item reaches the detail screen, whose onCreate reads and
    // clears it, so it must be set before the start call. Request code 1000 is the one
    // onActivityResult checks.
    pendingItem = picture.getItem();
    Bundle args = new Bundle();
    args.putString("sn", sn);
    FragmentsActivity.startFragmentForResultFromFragment(MapRestoreListFragment.this, "map_restore", args,
        1000);
  }

  @SuppressLint("CheckResult") @Override
  public void onItemBind(final BackupMapItemPicture picture, final boolean restoreFav,
      final BackupMapAdapter.BackupMapHolder holder) {
    final BackupMapItem item = picture.getItem();
    io.reactivex.Flowable<ErrorInfo> request;
    // restoreFav is the state the user asked for: true calls collectRecord and false calls
    // uncollectRecord for the item's cleanId.
    if (restoreFav) {
      request = CleanClient.getCleanApi().collectRecord(sn, item.getCleanId());
    } else {
      request = CleanClient.getCleanApi().uncollectRecord(sn, item.getCleanId());
    }
    // Results land in showFavoriteResult and failures in showFavoriteError.
    request.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .subscribe(
            new io.reactivex.functions.Consumer() {
              @Override
              public void accept(Object info) {
                showFavoriteResult(restoreFav, (ErrorInfo) info);
              }
            },
            new io.reactivex.functions.Consumer() {
              @Override
              public void accept(Object throwable) {
                showFavoriteError(holder, restoreFav, item, (Throwable) throwable);
              }
            }
        );
  }

  void showFavoriteResult(boolean restoreFav, ErrorInfo ignored) {
    int message = restoreFav ? R.string.map_restore_favorites_success : R.string.map_restore_favorites_cancelled;
    ToastUtil.show(getContext(), message, Toast.LENGTH_LONG);
  }

  /**
   * Puts the item back to its state before the request. A failed add (restoreFav true) sets
   * isCollection to 0 and restores the add label, and a failed removal sets it to 1. The list is
   * then redrawn and a network toast is shown.
   */
  void showFavoriteError(BackupMapAdapter.BackupMapHolder holder, boolean restoreFav,
      BackupMapItem item, Throwable ignored) {
    int message = restoreFav ? R.string.map_restore_favorites : R.string.map_restore_favorites_added;
    holder.checkBox.setText(message);
    item.setIsCollection(restoreFav ? 0 : 1);
    adapter.notifyDataSetChanged();
    ToastUtil.show(getContext(), R.string.error_network_anomaly, Toast.LENGTH_LONG);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only RESULT_OK for request 1000 restores a map. The instanceof check also skips a missing or
    // wrongly typed "bakupmap" extra.
    if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
      String cleanId = data.getStringExtra("cleanId");
      Serializable serializable = data.getSerializableExtra("bakupmap");
      if(serializable instanceof BackupMap){
        BackupMap backupMap = (BackupMap) serializable;
        restoreMap(cleanId, backupMap);
      }
    }
  }

  private void restoreMap(String cleanId, BackupMap backupMap) {
    // When either argument is null nothing is sent, but statistic "1058" is still counted.
    if (null != cleanId && backupMap != null) {
      restorePresenter.applyBackupMap(cleanId, backupMap.getDownUrl(), backupMap.getMd5());
      openAddDeviceSelect();
    }

    StatUtils.addStatNumber(getContext(), "1058");

  }

  @Override
  public void onStatusChanged(String cmd, String taskid) {
    // This only logs; the loading state is left to the result, reply and timeout callbacks.
    if (TextUtils.equals(cmd,"21025")){
      Logger.error("onSendCmdStart()");
    }
  }

  @Override
  public void onCommandResult(String cmd, int code, String msg, String taskid) {
    if (TextUtils.equals(cmd,"21025")) {
      Logger.error("onSendCmdFaild()");
      // -1 means the network failed and 212 means the sweeper is offline. Any other positive value
      // shows msg as the toast text, and 0 or other negatives only hide the loading state.
      if (code == -1){
        ToastUtil.show(getContext(), R.string.error_network_anomaly, Toast.LENGTH_LONG);
      }else if (code == 212){
        ToastUtil.show(getContext(), R.string.error_sweeper_offline_please_check_network, Toast.LENGTH_LONG);
      }else if (code > 0){
        ToastUtil.show(getContext(), msg, Toast.LENGTH_LONG);
      }
      hideLoading();
    }
  }

  @Override
  public void onDataReceived(String cmd, String data, String taskid) {
    if (TextUtils.equals(cmd,"21025")){
      Logger.error("onResponse(cmd=" + cmd + ", data=" + data + ")");
      // The reply's "code" field picks the toast. 0 reports success and closes the screen, and -1,
      // -2, -3 and -5 each have their own message. Any other value, -4 included, gets the generic
      // apply-failed message, and loading is hidden in every case.
      int code = CommonUtils2.getJsonInt(data, "code");
      Logger.error("code=" + code);
      if (0 == code) {
        ToastUtil.show(getContext(), R.string.apply_map_success, Toast.LENGTH_LONG);
        finishActivity();
      } else if (-1 == code) {
        ToastUtil.show(getContext(), R.string.error_downloading_map_retry_later,
            Toast.LENGTH_LONG);
      } else if (-2 == code) {
        ToastUtil.show(getContext(), R.string.error_invalid_md5_retry_later,
            Toast.LENGTH_LONG);
      } else if (-3 == code) {
        ToastUtil.show(getContext(), R.string.error_download_map_failed_retry_later,
            Toast.LENGTH_LONG);
      } else if (-5 == code) {
        ToastUtil.show(getContext(), R.string.not_available_in_firmware_update,
            Toast.LENGTH_LONG);
      } else {
        ToastUtil.show(getContext(), R.string.error_network_error_apply_map_failed,
            Toast.LENGTH_LONG);
      }

      hideLoading();
    }
  }

  @Override
  public void onNotify(String cmd, String taskid) {
    // Waiting for the reply timed out, so the user is told and loading is hidden, as in the other
    // two outcomes.
    if (TextUtils.equals(cmd,"21025")){
      Logger.error("onSendCmdTimeout()");
      ToastUtil.show(getContext(), R.string.error_wait_result_timeout, Toast.LENGTH_LONG);
      hideLoading();
    }
  }
}
