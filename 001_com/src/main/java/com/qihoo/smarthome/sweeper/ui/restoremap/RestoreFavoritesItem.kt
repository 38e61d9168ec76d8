/*
 * A group header row in the restore-map list, holding a favourite flag and the number of map rows
 * under it.
 */
package com.qihoo.smarthome.sweeper.ui.restoremap

import com.qihoo.smarthome.R
import com.qihoo.smarthome.sweeper.SweeperApplication

/**
 * 恢复地图页 分组item
 */
class RestoreFavoritesItem(val favoriteFlag: Int?, var count: Long) : RestoreListItem() {
    val label: String
        get() = if (null == favoriteFlag || favoriteFlag != 0) {
            SweeperApplication.getInstance().getString(R.string.map_restore_favorites_added) + "(" + count + ")"
        } else {
            SweeperApplication.getInstance().getString(R.string.map_restore_favorites_not) + "(" + count + ")"
        }
}
