/*
 * Outer list of the message box, where each row is a group hosting its own nested RecyclerView
 * with a SystemMessageAdapter or SweeperMessageAdapter. setData rebuilds the group list and
 * refreshes everything. onBindViewHolder then either updates the nested adapter already in the
 * row, or creates a new one and wires the shared listeners and delete interceptor into it. Deletes
 * go through DefaultActionInterceptor, which removes the message from SystemMessageStore or
 * DeviceCache before the child adapter updates its own group.
 */
package app.sweeper.messagebox

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.qihoo.common.widget.SwipeItemLayout
import com.qihoo.smarthome.R
import com.qihoo.smarthome.sweeper.common.adapter.XLinearLayoutManager
import com.qihoo.smarthome.sweeper.entity.Sweeper
import com.qihoo.smarthome.sweeper.entity.SweeperMessage
import com.qihoo.smarthome.sweeper.entity.SystemMessage
import model.ListEntry
import model.MessageItem
import model.SweeperGroup
import model.SweeperMessageItem
import model.SystemImageItem
import model.SystemMessageGroup
import model.SystemTextItem
import listener.ImageSaveListener
import listener.MessageActionCallback
import listener.MessageActionInterceptor
import store.DeviceCache
import store.SystemMessageStore

//封装RecyclerView和它的Adapter
class MessageBoxAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Orders groups newest first by comparing the time of each group's first message, with o2
     * before o1. Every message list must hold at least one entry, because an empty one throws on
     * index 0.
     */
    class GroupTimeComparator : Comparator<Pair<Sweeper, List<SweeperMessage>>> {
        override fun compare(
            o1: Pair<Sweeper, List<SweeperMessage>>, o2: Pair<Sweeper, List<SweeperMessage>>
        ): Int {
            return compareValues(o2.second[0].time, o1.second[0].time)
        }
    }

    class NestedListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recyclerView: RecyclerView =
            itemView.findViewById(R.id.recycler_view) //内嵌的RecyclerView
        init {
            // Each nested list gets its own layout manager once, when the holder is made.
            recyclerView.layoutManager = XLinearLayoutManager(itemView.context)
        }
    }

    class DefaultActionInterceptor : MessageActionInterceptor {//消息操作拦截器
        /**
         * Returns true only for the three message kinds it deletes from storage. For any other
         * item it returns false, and the child adapters then skip their own removal.
         */
        override fun intercept(item: MessageItem): Boolean {
            var handled = false
            when (item) {
                is SystemImageItem -> { //系统图片消息
                    SystemMessageStore.delete(item.data)
                    handled = true
                }

                is SystemTextItem -> {//系统文字消息
                    SystemMessageStore.delete(item.data)
                    handled = true
                }

                is SweeperMessageItem -> {//扫地机消息
                    DeviceCache.deleteMessage(item.data)
                    handled = true
                }
            }
            return handled
        }
    }

    var imageSaveListener: ImageSaveListener? = null
    var actionCallback: MessageActionCallback? = null
    private val items = ArrayList<ListEntry>()
    private val clickInterceptor = DefaultActionInterceptor()
    //返回所有item的总数(每个item的子item的总数之和)
    val totalCount: Int
        get() {
            var count = 0
            for (x in items) {
                count += x.messageCount
            }
            return count
        }

    val groupIcons = intArrayOf(
        R.drawable.icon_sweeper_message_1,
        R.drawable.icon_sweeper_message_2,
        R.drawable.icon_sweeper_message_3,
        R.drawable.icon_sweeper_message_4
    )

    /**
     * Replaces all groups. The system group, present only when system messages exist, sits first,
     * followed by the sorted sweeper groups.
     */
    fun setData(
        systemMessageList: List<SystemMessage>,
        sweeperMessageGroupList: List<Pair<Sweeper, List<SweeperMessage>>>
    ) {
        items.clear()
        if (systemMessageList.isNotEmpty()) {
            items.add(SystemMessageGroup(systemMessageList))
        }

        // Icons are picked by position after sorting and cycle through the four drawables: index 5
        // gives 5 % 4 = 1, the second icon.
        sweeperMessageGroupList.sortedWith(GroupTimeComparator()).forEachIndexed { index,sweeperMessageGroup ->
            items.add(
                SweeperGroup(
                    sweeperMessageGroup.second,
                    sweeperMessageGroup.first.title,
                    groupIcons[index % groupIcons.size]
                )
            )
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder { //同样返回内嵌的RecyclerView
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_message_box_v3, parent, false)
        val holder = NestedListHolder(view) //可以看到: 返回的是一个封装了内嵌的RecyclerView的holder

        // Attaches swipe touch handling to the nested list; this runs once per created holder, so
        // each nested list gets one handler.
        holder.recyclerView.addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(context))
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) { //holder是内嵌的RecyclerView的holder, 需要设置其子item的值
        if (holder is NestedListHolder) { //内嵌RecyclerView
            val item = items[position]

            if (item is SystemMessageGroup) {
                // A recycled row may already hold an adapter of this kind. Reusing it keeps its
                // expanded state, because updateGroup rebuilds with the current flag.
                val adapter = holder.recyclerView.adapter
                if (adapter != null && adapter is SystemMessageAdapter) {
                    adapter.updateGroup(item)
                    adapter.notifyDataSetChanged()
                } else {
                    // Listeners are copied only here, when the nested adapter is created, so
                    // imageSaveListener and actionCallback must be set before rows are first
                    // bound.
                    val systemAdapter = SystemMessageAdapter(item)
                    systemAdapter.imageSaveListener = imageSaveListener
                    systemAdapter.actionInterceptor = clickInterceptor
                    systemAdapter.actionCallback = actionCallback
                    holder.recyclerView.adapter = systemAdapter
                }
            } else if (item is SweeperGroup) {
                val adapter = holder.recyclerView.adapter
                if (adapter != null && adapter is SweeperMessageAdapter) {
                    adapter.updateGroup(item)
                    adapter.notifyDataSetChanged()
                } else {
                    val sweeperAdapter = SweeperMessageAdapter(item) //封装了item的分组的adapter
                    sweeperAdapter.actionInterceptor = clickInterceptor
                    sweeperAdapter.actionCallback = actionCallback
                    holder.recyclerView.adapter = sweeperAdapter
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
