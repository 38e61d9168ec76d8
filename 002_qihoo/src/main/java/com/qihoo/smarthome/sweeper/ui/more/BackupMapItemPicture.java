/*
 * Pairs a backup map item with its PictureDrawable so that both reach MapListFragment.onItemClick
 * and the holder listeners as one object. The constructor sets both fields and nothing changes
 * them afterwards.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import android.graphics.drawable.PictureDrawable;

import com.qihoo.smarthome.sweeper.entity.BackupMapItem;

public class BackupMapItemPicture {

  private BackupMapItem item;

  private PictureDrawable picture;

  public BackupMapItemPicture(BackupMapItem item, PictureDrawable picture) {
    this.item = item;
    this.picture = picture;
  }

  public BackupMapItem getItem() {
    return item;
  }

  public PictureDrawable getPicture() {
    return picture;
  }

}
