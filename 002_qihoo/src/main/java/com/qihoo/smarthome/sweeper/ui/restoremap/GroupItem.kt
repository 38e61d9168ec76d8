/*
 * Section header row whose label depends on the favorite flag and shows the item count.
 */
package com.qihoo.smarthome.sweeper.ui.restoremap

import com.qihoo.smarthome.sweeper.R
import com.qihoo.smarthome.sweeper.SweeperApplication

class GroupItem(
        val collectionFlag: Int?,
        var count: Long) : ListItem() {
    fun getLabel():String{
        // A null or non-zero flag counts as favorited, so only 0 selects the not-favorited label;
        // flag 0 with count 3 gives that label plus "(3)".
        return if(collectionFlag==null||collectionFlag!=0){
            SweeperApplication.getInstance().getString(R.string.map_restore_favorites_added) + "(" + count + ")"
        }else{
            SweeperApplication.getInstance().getString(R.string.map_restore_favorites_not) + "(" + count + ")"
        }
    }
}
