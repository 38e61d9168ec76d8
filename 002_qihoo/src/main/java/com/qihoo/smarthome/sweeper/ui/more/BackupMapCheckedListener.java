/*
 * Relays check-state changes of a compound button to the backup map holder's onCheckedChanged. It
 * adds the map item and its picture item, which were captured when the listener was built. The
 * holder receives the button and the new checked flag unchanged.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import android.widget.CompoundButton;

import com.qihoo.smarthome.sweeper.entity.BackupMapItem;

final class BackupMapCheckedListener implements CompoundButton.OnCheckedChangeListener {
  private final BackupMapAdapter.BackupMapHolder holder;
  /**
   * Passed to the holder next to pictureItem and not read from it, so the two are given separately
   * at construction.
   */
  private final BackupMapItem mapItem;
  private final BackupMapItemPicture pictureItem;

  private BackupMapCheckedListener(BackupMapAdapter.BackupMapHolder holder,
      BackupMapItem mapItem, BackupMapItemPicture pictureItem) {
    this.holder = holder;
    this.mapItem = mapItem;
    this.pictureItem = pictureItem;
  }

  public static CompoundButton.OnCheckedChangeListener createBackupMapCheckedListener(
      BackupMapAdapter.BackupMapHolder holder, BackupMapItem mapItem,
      BackupMapItemPicture pictureItem) {
    return new BackupMapCheckedListener(holder, mapItem, pictureItem);
  }

  /**
   * The captured references are never reassigned, so every callback from this instance reports the
   * same item pair.
   */
  @Override public void onCheckedChanged(CompoundButton button, boolean checked) {
    holder.onCheckedChanged(mapItem, pictureItem, button, checked);
  }
}
