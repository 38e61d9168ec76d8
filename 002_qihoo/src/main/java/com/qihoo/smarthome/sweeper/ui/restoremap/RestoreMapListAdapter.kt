/*
 * Feeds a RecyclerView a flat list that mixes group headers with backed-up map rows. setItems
 * fills the list and remembers which header holds favorites and which does not, so removeItem can
 * decrement the matching header's count and drop the header when the count reaches zero.
 * onBindViewHolder styles each map row by favorite state and by whether its cleanId matches the
 * one given to setCurrentCleanId. It forwards button taps, with the bound position, to the
 * listeners the caller registered.
 */
package com.qihoo.smarthome.sweeper.ui.restoremap

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.qihoo.common.widget.TextButton
import com.qihoo.smarthome.sweeper.R

class RestoreMapListAdapter(private var context: Context?) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    private val items = mutableListOf<ListItem>()
    /**
     * Header references captured in setItems; removeItem reads them to choose which count to
     * adjust.
     */
    private var notFavoriteGroup: GroupItem? = null
    private var favoriteGroup: GroupItem? = null
    private var onDeleteListener: ((item: ContentItem, pos: Int) -> Unit)? = null
    private var onRenameListener: ((item: ContentItem, pos: Int) -> Unit)? = null
    private var onFavoriteListener: ((item: ContentItem, pos: Int) -> Unit)? = null
    private var onUseListener: ((item: ContentItem, pos: Int) -> Unit)? = null
    /**
     * Compared with each row's cleanId during binding to mark the map in use; setting it does not
     * redraw any rows by itself.
     */
    private var currentCleanId:String? = null
    fun setCurrentCleanId(cleanId:String?){
        currentCleanId = cleanId
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_CONTENT) {
            ContentViewHolder(inflater.inflate(R.layout.item_restore_map_list_content, parent, false))
        } else {
            GroupViewHolder(inflater.inflate(R.layout.item_restore_map_list_group, parent, false))
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Items that are neither GroupItem nor ContentItem get the group layout, but
        // onBindViewHolder fills nothing in for them.
        return when (items[position]) {
            is GroupItem -> TYPE_GROUP
            is ContentItem -> TYPE_CONTENT
            else -> TYPE_GROUP
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Both the holder type and the item type are checked, so a mismatched pair is left
        // unbound.
        if (holder is GroupViewHolder && item is GroupItem) {
            holder.titleView.text = item.getLabel()
        } else if (holder is ContentViewHolder && item is ContentItem) {
            holder.nameView.text = item.displayName
            holder.timeView.text = item.getFormattedTime(context)
            // isCollection 0 means not favorited, the same rule GroupItem applies to its flag.
            if(item.backupMapItem.isCollection==0){
                //未收藏
                holder.favoriteButton.setIconTop(R.drawable.icon_restore_map_not_favorite)
                holder.favoriteButton.setTextColor(Color.parseColor("#333333"))
            }else{
                //已收藏
                holder.favoriteButton.setIconTop(R.drawable.icon_restore_map_favorite)
                holder.favoriteButton.setTextColor(Color.parseColor("#FF6666"))
            }
            // Software rendering is used because the preview is a PictureDrawable, and drawing a
            // Picture on a hardware-accelerated canvas is not supported on older Android versions.
            holder.mapImage.setLayerType(View.LAYER_TYPE_SOFTWARE,null)
            holder.mapImage.setImageDrawable(item.preview)
            // Each click lambda captures the position at bind time, so rows must be rebound after
            // a removal to hold current positions.
            holder.deleteButton.setOnClickListener {
                onDeleteListener?.invoke(item,position)
            }
            holder.renameButton.setOnClickListener {
                onRenameListener?.invoke(item,position)
            }
            holder.favoriteButton.setOnClickListener {
                onFavoriteListener?.invoke(item,position)
            }
            holder.useView.setOnClickListener {
                onUseListener?.invoke(item,position)
            }
            // Both branches set the enabled state, text and color, because recycled holders keep
            // whatever the previous bind left.
            if(currentCleanId==item.backupMapItem.cleanId){
                //当前正在使用
                holder.useView.isEnabled = false
                holder.useView.setText(context?.getString(R.string.using))
                holder.useView.setTextColor(Color.parseColor("#999999"))
            }else{
                holder.useView.isEnabled = true
                holder.useView.setText(context?.getString(R.string.use_this_map))
                holder.useView.setTextColor(Color.parseColor("#ffffff"))
            }
        }
    }

    fun setItems(list: List<ListItem>) {
        // The RecyclerView is not notified here, so the caller has to trigger a refresh after
        // setting the items.
        items.clear()
        items.addAll(list)
        items.forEach {
            if (it is GroupItem) {
                val collectionFlag = it.collectionFlag
                // A header with a null or non-zero flag becomes favoriteGroup and flag 0 becomes
                // notFavoriteGroup; if there are duplicates, the last one wins.
                if(collectionFlag==null||collectionFlag!=0)favoriteGroup = it else notFavoriteGroup = it
            }
        }
    }

    fun refreshItem(position:Int){
        notifyItemChanged(position)
    }

    /**
     * Returns false for an out-of-range position or any thrown exception, and true otherwise.
     */
    fun removeItem(position: Int): Boolean {
        try {
            // Rejects any index outside the list.
            if (position < 0 || items.size <= position ) {
                return false
            }
            val item = items.removeAt(position)
            if (item is ContentItem) {
                //对分组内容数量做修改
                var group: GroupItem? = null
                // A row whose isCollection equals the not-favorited header's flag uses that
                // header; any other value, or a missing header, selects favoriteGroup.
                group = if (item.backupMapItem.isCollection == notFavoriteGroup?.collectionFlag) {
                    notFavoriteGroup
                } else {
                    favoriteGroup
                }
                group?.let {
                    // gi is looked up after the row is removed, so it indexes the current list.
                    val gi = items.indexOf(it)
                    if (gi != -1) {
                        it.count = it.count.minus(1)
                        notifyItemRemoved(position)
                        // For example, a header at 0 with count 1 and its row at 1 removed: the
                        // count drops to 0, the header is removed as well, and the list becomes
                        // one row shorter again.
                        if (it.count == 0L) {
                            items.removeAt(gi)
                            notifyItemRemoved(gi)
                        }
                        // Rebinds everything from the header to the end, refreshing the header's
                        // count label and the positions captured by the click lambdas.
                        notifyItemRangeChanged(gi, items.size - gi)
                    }
                }
            }
        } catch (e: Exception) {
            return false
        }
        return true
    }

    /**
     * Caches the view lookups once per holder so that binding does not search the layout again.
     */
    class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.text_name)
        val timeView: TextView = itemView.findViewById(R.id.text_time)
        val useView: TextView = itemView.findViewById(R.id.text_use)
        val deleteButton: TextButton = itemView.findViewById(R.id.text_delete)
        val renameButton: TextButton = itemView.findViewById(R.id.text_rename)
        val favoriteButton: TextButton = itemView.findViewById(R.id.text_favorite)
        val mapImage:ImageView = itemView.findViewById(R.id.image_map)
    }

    class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.text_title)
    }

    fun setOnDeleteListener(listener:((item: ContentItem, pos: Int) -> Unit)?){
        this.onDeleteListener = listener
    }

    fun setOnRenameListener(listener:((item: ContentItem, pos: Int) -> Unit)?){
        this.onRenameListener = listener
    }

    fun setOnFavoriteListener(listener:((item: ContentItem, pos: Int) -> Unit)?){
        this.onFavoriteListener = listener
    }

    fun setOnUseListener(listener:((item: ContentItem, pos: Int) -> Unit)?){
        this.onUseListener = listener
    }

    companion object {
        /**
         * Returned by getItemViewType and used by onCreateViewHolder to pick the layout.
         */
        private const val TYPE_GROUP = 0
        private const val TYPE_CONTENT = 1
    }
}
