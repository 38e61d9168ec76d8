/*
 * Feeds a RecyclerView that lists backed-up maps grouped under favourite and non-favourite header
 * rows. setItems replaces the flat list and remembers which header stands for each group.
 * removeItem uses that to decrement the group's header count and to drop the header once its group
 * is empty. onBindViewHolder picks the row kind by item type, shows each map's favourite state and
 * whether it is the map in use (cleanId equal to currentCleanId), and wires each button to a
 * callback stored through the setOn…Listener methods. Callbacks receive the item and the adapter
 * position captured at that row's last bind.
 */
package com.qihoo.smarthome.sweeper.ui.restoremap

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qihoo.common.widget.TextButton
import com.qihoo.smarthome.R

class RestoreMapAdapter(val context: Context?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * 列表项目
     */
    val items: ArrayList<RestoreListItem> = ArrayList()

    /**
     * 正在使用的地图 cleanId
     */
    var currentCleanId: String? = null

    /**
     * 是否显示头部按钮
     */
    var showDeleteButton = false

    /**
     * 点击头部按钮
     */
    private var onHeaderClick: ((RestoreFavoritesItem, Int) -> Unit)? = null

    /**
     * 点击item(地图图片)
     */
    private var onMapClick: ((RestoreMapItem, Int) -> Unit)? = null

    /**
     * 点击item(删除地图)
     */
    private var onDeleteClick: ((RestoreMapItem, Int) -> Unit)? = null

    /**
     * 点击item(重命名地图)
     */
    private var onRenameClick: ((RestoreMapItem, Int) -> Unit)? = null

    /**
     * 点击item(收藏地图)
     */
    private var onFavoriteClick: ((RestoreMapItem, Int) -> Unit)? = null

    /**
     * 点击item(使用地图)
     */
    private var onUseClick: ((RestoreMapItem, Int) -> Unit)? = null

    /**
     * 非收藏(标签)
     */
    private var notFavoriteHeader: RestoreFavoritesItem? = null

    /**
     * 收藏(标签)
     */
    private var favoriteHeader: RestoreFavoritesItem? = null


    /**
     * Header row. wifiView serves as the header's action button and is shown only on row 0.
     */
    class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.text_title)
        val wifiView: TextView = itemView.findViewById(R.id.text_wifi)
    }

    /**
     * One map row with its thumbnail, texts and the delete, rename, favourite and use buttons.
     */
    class MapViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.text_name)
        val timeView: TextView = itemView.findViewById(R.id.text_time)
        val useView: TextView = itemView.findViewById(R.id.text_use)
        val deleteButton: TextButton = itemView.findViewById(R.id.text_delete)
        val renameButton: TextButton = itemView.findViewById(R.id.text_rename)
        val favoriteButton: TextButton = itemView.findViewById(R.id.text_favorite)
        val imageView: ImageView = itemView.findViewById(R.id.image_map)
    }

    companion object {
        /**
         * Type 0 is also returned for any list item that is neither a header nor a map row.
         */
        private const val ITEM_VIEW_TYPE_HEADER = 0
        private const val ITEM_VIEW_TYPE_ITEM = 1
    }


    override fun getItemViewType(position: Int): Int {
        // Anything that isn't a RestoreMapItem gets the header type and the group layout. For an
        // item that is not a RestoreFavoritesItem, onBindViewHolder then binds nothing.
        return when (val item = items[position]) {
            is RestoreFavoritesItem -> {
                ITEM_VIEW_TYPE_HEADER
            }
            is RestoreMapItem -> {
                ITEM_VIEW_TYPE_ITEM
            }
            else -> {
                ITEM_VIEW_TYPE_HEADER
            }
        }
    }

    fun removeItem(position: Int): Boolean {
        // Returns false for an out-of-range position or on any exception, and true otherwise,
        // including when the header is not found.
        try {
            if (position < 0 || position >= items.size) {
                return false
            }
            val item = items.removeAt(position)
            if (item is RestoreMapItem) {
                val favoriteFlag: Int = item.backupMapItem.isCollection
                // notFavoriteHeader is only ever given a header with flag 0 by setItems, so a map
                // with isCollection 0 picks it and any other value picks favoriteHeader.
                val header: RestoreFavoritesItem? = if (null != notFavoriteHeader && favoriteFlag == notFavoriteHeader?.favoriteFlag) {
                    notFavoriteHeader
                } else {
                    favoriteHeader
                }
                if (null != header) {
                    val headerPosition: Int = items.indexOf(header)
                    // A header kept from an earlier setItems list but missing from the current one
                    // gives -1; its count is then left alone and nothing is notified.
                    if (headerPosition != -1) {
                        header.count--
                        // The map row goes first, so its removal is notified before the header's.
                        notifyItemRemoved(position)
                        // Example: header at 4 with count 1, removing its only map at 5. The count
                        // drops to 0, row 5 is notified, then the header at 4 is removed and
                        // notified.
                        if (header.count == 0L) {
                            items.removeAt(headerPosition)
                            notifyItemRemoved(headerPosition)
                        }
                        // Rebinding from the header to the end refreshes the header label and the
                        // positions captured in later rows' click lambdas, including rows of the
                        // group that follows.
                        notifyItemRangeChanged(headerPosition, items.size - headerPosition)
                    }
                }
            }
        } catch (e: Exception) {
            return false
        }
        return true
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // The holder and item types must agree; a mismatched pair binds nothing.
        if (holder is GroupViewHolder && item is RestoreFavoritesItem) {
            // The header action appears only on the first row and only while showDeleteButton is
            // true.
            if (showDeleteButton && position == 0) {
                holder.wifiView.visibility = View.VISIBLE
                holder.wifiView.setOnClickListener {
                    onHeaderClick?.invoke(item, position)
                }
            } else {
                holder.wifiView.visibility = View.GONE
            }
            holder.titleView.setText(item.label)
        } else if (holder is MapViewHolder && item is RestoreMapItem) {
            holder.nameView.setText(item.displayName)
            holder.timeView.text = item.formatTime(context)
            // isCollection 0 means not favourited and any other value means favourited, the same
            // split the header label uses.
            if (0 == item.backupMapItem.isCollection) {
                holder.favoriteButton.setIconTop(R.drawable.icon_restore_map_not_favorite)
                holder.favoriteButton.setText(R.string.map_restore_favorites)
                holder.favoriteButton.setTextColor(Color.parseColor("#333333"))
            } else {
                holder.favoriteButton.setIconTop(R.drawable.icon_restore_map_favorite)
                holder.favoriteButton.setText(R.string.map_restore_favorites_added)
                holder.favoriteButton.setTextColor(Color.parseColor("#FF6666"))
            }
            holder.imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            // A null thumbnail clears the image left from a recycled row.
            holder.imageView.setImageDrawable(item.thumbnail)
            // Listeners are set again on every bind because holders are recycled, and each
            // captures this bind's item and position.
            holder.imageView.setOnClickListener {
                if (null != onMapClick) {
                    onMapClick?.invoke(item, position)
                }
            }
            holder.deleteButton.setOnClickListener {
                if (null != onDeleteClick) {
                    onDeleteClick?.invoke(item, position)
                }
            }
            holder.renameButton.setOnClickListener {
                if (null != onRenameClick) {
                    onRenameClick?.invoke(item, position)
                }
            }
            holder.favoriteButton.setOnClickListener {
                if (null != onFavoriteClick) {
                    onFavoriteClick?.invoke(item, position)
                }
            }
            holder.useView.setOnClickListener {
                if (null != onUseClick) {
                    onUseClick?.invoke(item, position)
                }
            }
            // Only the map whose cleanId equals currentCleanId is disabled and labelled as in use.
            // A change to currentCleanId shows only after rows rebind, for example through
            // refreshItem.
            if (currentCleanId == item.backupMapItem.cleanId) {
                holder.useView.setEnabled(false)
                holder.useView.setText(context?.getString(R.string.using))
                holder.useView.setTextColor(Color.parseColor("#999999"))
            } else {
                holder.useView.setEnabled(true)
                holder.useView.setText(context?.getString(R.string.use_this_map))
                holder.useView.setTextColor(Color.parseColor("#ffffff"))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // ITEM_VIEW_TYPE_ITEM gets the map-row layout and every other type gets the group layout.
        return if (viewType == ITEM_VIEW_TYPE_ITEM) {
            val view = inflater.inflate(R.layout.item_restore_map_list_content, parent, false)
            MapViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.item_restore_map_list_group, parent, false)
            GroupViewHolder(view)
        }
    }

    /**
     * The header fields are overwritten only when the new list has that kind of header, so a
     * header from an earlier list can stay stored.
     */
    fun setItems(list: List<RestoreListItem>) {
        val oldSize = items.size
        items.clear()
        // Old rows are announced as removed and the new ones as inserted.
        notifyItemRangeRemoved(0, oldSize)
        items.addAll(list)
        notifyItemRangeInserted(0, list.size)
        for (item in items) {
            // A null or nonzero flag sets favoriteHeader and flag 0 sets notFavoriteHeader. If the
            // list holds two headers of one kind, the later one is kept.
            if (item is RestoreFavoritesItem) {
                if (null == item.favoriteFlag || item.favoriteFlag != 0) {
                    favoriteHeader = item
                } else {
                    notFavoriteHeader = item
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun refreshItem(position: Int) {
        // Rebinds one row, for example after its favourite flag or currentCleanId has changed.
        notifyItemChanged(position)
    }

    fun setOnUseClickListener(listener: ((RestoreMapItem, Int) -> Unit)?) {
        // Passing null makes that button's click do nothing; the same holds for the other setters.
        onUseClick = listener
    }

    fun setOnDeleteClickListener(listener: ((RestoreMapItem, Int) -> Unit)?) {
        onDeleteClick = listener
    }

    fun setOnFavoriteClickListener(listener: ((RestoreMapItem, Int) -> Unit)?) {
        onFavoriteClick = listener
    }

    fun setOnMapClickListener(listener: ((RestoreMapItem, Int) -> Unit)?) {
        onMapClick = listener
    }

    fun setOnRenameClickListener(listener: ((RestoreMapItem, Int) -> Unit)?) {
        onRenameClick = listener
    }

    fun setOnHeaderClickListener(listener: ((RestoreFavoritesItem, Int) -> Unit)?) {
        onHeaderClick = listener
    }
}
