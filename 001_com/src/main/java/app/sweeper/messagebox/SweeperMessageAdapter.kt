/*
 * Nested adapter for one sweeper's messages. It flattens the group into a header, message rows and
 * an optional "more" row. After an expand, collapse or delete it rebuilds items and calls
 * notifyDataSetChanged. Expansion state lives in the inherited expanded flag, which updateGroup
 * keeps.
 */
package app.sweeper.messagebox

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.common.StatReporter
import app.message2.MessageActionHandler
import com.qihoo.smarthome.R
import com.qihoo.smarthome.sweeper.entity.SweeperMessage
import com.qihoo.smarthome.sweeper.service.SweeperErrorHandler
import model.HeaderItem
import model.MessageItem
import model.MoreItem
import model.SweeperGroup
import model.SweeperMessageItem
import viewholder.MoreHolder
import viewholder.TextMessageHolder
import viewholder.TitleHolder

class SweeperMessageAdapter(listItem: SweeperGroup ) : BaseMessageAdapter() {
    var group: SweeperGroup
        private set

    /**
     * With foldCount 3 and 5 messages, the collapsed build gives a header, 3 messages and More,
     * which is 5 rows. The expanded build gives a header plus 5 messages, which is 6 rows. An
     * empty group yields no rows at all, not even a header.
     */
    private fun buildItems(collapsed: Boolean): ArrayList<MessageItem> {
        val needCollapse = collapsed && group.messages.size > group.foldCount
        val messages: List<SweeperMessage> = if (needCollapse) group.messages.subList(0, group.foldCount) else group.messages
        val result = ArrayList<MessageItem>()
        messages.forEach { message ->
            result.add(SweeperMessageItem(message))
        }
        if (result.isNotEmpty()) {
            result.add(0, HeaderItem())
            if (needCollapse) {
                result.add(MoreItem())
            }
        }
        return result
    }


    init {
        this.group = listItem
        items = buildItems(true)
    }

    fun updateGroup(listItem: SweeperGroup) {
        this.group = listItem
        items = buildItems(!expanded)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val pos = position

        if (holder is TitleHolder) {
            holder.icon.setImageResource(group.iconRes)
            holder.title.text = group.title //设置分组title
            // The collapse button appears only when the list is expanded and long enough to fold.
            if (expanded && group.messages.size > group.foldCount) {
                holder.collapseButton.visibility = View.VISIBLE
            } else {
                holder.collapseButton.visibility = View.GONE
            }
            holder.collapseButton.setOnClickListener {
                expanded = false
                items = buildItems(true)
                notifyDataSetChanged()
            }
        } else if (holder is TextMessageHolder) {
            // Positions index items directly, and position 0 is the header, so message rows start
            // at 1.
            val item = items[pos]
            if (item is SweeperMessageItem) {
                holder.icon.visibility = View.VISIBLE
                // Codes above zero get the normal icon; zero and negative codes get the error
                // icon.
                holder.icon.setImageResource(if (item.data.code > 0) R.drawable.icon_message_normal else R.drawable.icon_message_error)
                holder.detailView.visibility = if (MessageActionHandler.containsCode(item.data.code)) View.VISIBLE else View.GONE
                holder.content.text = toHalfWidth(SweeperErrorHandler.getErrorDesc(item.data.code))
                holder.time.text = dateFormat.format(item.data.time)
                holder.deleteButton.setOnClickListener {
                    // Removal needs the interceptor to return true. The list is rebuilt and the
                    // callback fired only when removeMessage also returns true, and the rebuild
                    // keeps the current expanded state.
                    if (actionInterceptor?.intercept(item) == true) {
                        val allCleared = group.removeMessage(item.data)
                        if (allCleared) {
                            items = buildItems(!expanded)
                            notifyDataSetChanged()
                            actionCallback?.onRemoved(item)
                        }
                    }
                }
                holder.detailButton.setOnClickListener {
                    MessageActionHandler.handleMessageAction(
                        context, item.data.sn, item.data.code
                    )
                    StatReporter.onEventSimple(context, "3094")
                }
            }
        } else if (holder is MoreHolder) {
            // The remaining count is the total minus foldCount, so 5 messages with foldCount 3
            // shows 2. With no surplus the text is cleared and no click listener is set.
            val count = group.messages.size - group.foldCount
            if (count > 0) {
                holder.countText.text = context.getString(R.string.message_left_count, count)
                holder.itemView.setOnClickListener {
                    expanded = true
                    items = buildItems(false)
                    notifyDataSetChanged()
                }
            } else {
                holder.countText.text = ""
            }
        }
    }
}
