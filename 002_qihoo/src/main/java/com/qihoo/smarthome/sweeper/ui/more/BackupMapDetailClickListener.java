/*
 * Click listener that hands its fixed picture item and the clicked view to the holder's
 * onUseClick. BackupMapItemClickListener sends the same arguments to onDetailClick instead, so
 * keep the two apart when wiring views.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import android.view.View;

final class BackupMapDetailClickListener implements View.OnClickListener {
  private final BackupMapAdapter.BackupMapHolder holder;
  private final BackupMapItemPicture item;

  private BackupMapDetailClickListener(BackupMapAdapter.BackupMapHolder holder, BackupMapItemPicture item) {
    this.holder = holder;
    this.item = item;
  }

  public static View.OnClickListener createBackupMapDetailClickListener(
      BackupMapAdapter.BackupMapHolder holder, BackupMapItemPicture item) {
    return new BackupMapDetailClickListener(holder, item);
  }

  @Override public void onClick(View view) {
    holder.onUseClick(item, view);
  }
}
