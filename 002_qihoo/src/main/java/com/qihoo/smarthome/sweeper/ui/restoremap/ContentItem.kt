/*
 * Wraps one backed-up map as a list row, supplying a display name with a default for empty names
 * and a formatted start time.
 */
package com.qihoo.smarthome.sweeper.ui.restoremap

import android.content.Context
import android.graphics.drawable.PictureDrawable
import android.text.format.DateUtils
import com.qihoo.smarthome.sweeper.R
import com.qihoo.smarthome.sweeper.SweeperApplication
import com.qihoo.smarthome.sweeper.entity.BackupMapItem

class ContentItem(val backupMapItem: BackupMapItem) : ListItem() {
    var preview: PictureDrawable? = null

    val displayName: String
        get() {
            val mapName = backupMapItem.mapName
            return if (mapName.isEmpty()) SweeperApplication.getInstance().getString(R.string.my_map) else backupMapItem.mapName
        }

    fun getFormattedTime(context: Context?): String {
        // startTime is multiplied by 1000 because DateUtils expects milliseconds, so a startTime
        // of 60 becomes 60000.
        return DateUtils.formatDateTime(context, backupMapItem.startTime * 1000, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_TIME)
    }
}
