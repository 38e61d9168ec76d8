/*
 * Click listener that hands its fixed picture item and the clicked view to the holder's
 * onDetailClick. BackupMapDetailClickListener sends them to onUseClick, so the two classes are not
 * interchangeable.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import android.view.View;

final class BackupMapItemClickListener implements View.OnClickListener {
  private final BackupMapAdapter.BackupMapHolder holder;
  private final BackupMapItemPicture item;

  private BackupMapItemClickListener(BackupMapAdapter.BackupMapHolder holder, BackupMapItemPicture item) {
    this.holder = holder;
    this.item = item;
  }

  public static View.OnClickListener createBackupMapItemClickListener(BackupMapAdapter.BackupMapHolder holder,
      BackupMapItemPicture item) {
    return new BackupMapItemClickListener(holder, item);
  }

  @Override public void onClick(View view) {
    holder.onDetailClick(item, view);
  }
}
