/*
 * A map row in the restore list, wrapping a backup entry with its thumbnail drawable and helpers
 * for the shown name and time.
 */
package com.qihoo.smarthome.sweeper.ui.restoremap

import android.content.Context
import android.graphics.drawable.PictureDrawable
import android.text.format.DateUtils
import com.qihoo.smarthome.R
import com.qihoo.smarthome.sweeper.SweeperApplication
import com.qihoo.smarthome.sweeper.entity.BackupMapItem

/**
 * 恢复地图页 地图item
 */
class RestoreMapItem(val backupMapItem: BackupMapItem) : RestoreListItem() {
    /**
     * Stays null until assigned; the adapter shows whatever drawable is present at bind time.
     */
    var thumbnail: PictureDrawable? = null

    val displayName: String
        get() = if (backupMapItem.mapName.isEmpty()) {
            SweeperApplication.getInstance().getString(R.string.my_map)
        } else backupMapItem.mapName

    /**
     * startTime is multiplied by 1000 because formatDateTime takes milliseconds, so it is treated
     * as seconds; for example, 60 becomes 60000 ms.
     */
    fun formatTime(context: Context?): String = DateUtils.formatDateTime(context, backupMapItem.startTime * 1000,
        DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME)
}
