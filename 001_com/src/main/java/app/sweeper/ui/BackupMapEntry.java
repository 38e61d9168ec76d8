/*
 * Pairs a backup map item with its rendered preview picture, so the adapter can bind both from one
 * list element; both values are fixed at construction.
 */
package app.sweeper.ui;

import android.graphics.drawable.PictureDrawable;

import com.qihoo.smarthome.sweeper.entity.BackupMapItem;

public class BackupMapEntry {

    private BackupMapItem mapItem;

    private PictureDrawable preview;

    public BackupMapEntry(BackupMapItem mapItem, PictureDrawable preview) {
        super();
        this.mapItem = mapItem;
        this.preview = preview;
    }

    public BackupMapItem getMapItem() {
        return this.mapItem;
    }

    public PictureDrawable getPreview() {
        return this.preview;
    }
}
