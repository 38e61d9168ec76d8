/*
 * Nested adapter for the system-message group. It turns each message into an image or text row by
 * subType, adds a header and, when folded, a "more" row, and rebuilds items on expand, collapse
 * and delete. Image rows load through Glide, open their link in WebViewActivity, and can hand a
 * 150x150 bitmap of the shown image to imageSaveListener. Deletes pass through actionInterceptor
 * first, then update the group and notify actionCallback.
 */
package app.sweeper.messagebox

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.qihoo.smarthome.R
import com.qihoo.smarthome.sweeper.entity.SystemMessage
import com.qihoo.smarthome.sweeper.ui.web.WebViewActivity
import app.message2.MessageActionHandler
import model.HeaderItem
import model.MessageItem
import model.MoreItem
import model.SystemImageItem
import model.SystemMessageGroup
import model.SystemTextItem
import listener.ImageSaveListener
import viewholder.ImageMessageHolder
import viewholder.MoreHolder
import viewholder.TextMessageHolder
import viewholder.TitleHolder

/**
 * 每个SystemMessageAdapter表示一个分组
 */
class SystemMessageAdapter(listItem: SystemMessageGroup) :
    BaseMessageAdapter() {
    /**
     * Messages with a subType other than 1 or 2 get no row, yet still count in the size tested
     * against foldCount. A folded list may therefore show fewer than foldCount message rows.
     */
    private fun buildItems(collapsed: Boolean): ArrayList<MessageItem> {
        // group.messages是这个分组的所有item: 通过group.foldCount判断buildItems要不要返回折叠item
        val needCollapse = collapsed && group.messages.size > group.foldCount
        val messages: List<SystemMessage> = if (needCollapse) group.messages.subList(0, group.foldCount) else group.messages
        val result = ArrayList<MessageItem>()

        messages.forEach { message -> //处理每一条消息
            val subType = message.subType //判断subType类型
            if (subType == 1) { //图片消息
                result.add(SystemImageItem(message))
            } else if (subType == 2) { //文字类型的消息
                result.add(SystemTextItem(message))
            }
        }

        if (result.isNotEmpty()) {
            result.add(0, HeaderItem()) //添加标题item

            if (needCollapse) { //需要折叠: 添加一个折叠状态item
                result.add(MoreItem())
            }
        }
        return result
    }

    /**
     * Draws the drawable at its intrinsic size into an ARGB_8888 bitmap. Bitmap.createBitmap
     * rejects zero or negative sizes, so a drawable without an intrinsic size throws here.
     */
    private fun drawableToBitmap(drawable: Drawable): Bitmap {
        val width = drawable.intrinsicWidth
        val height = drawable.intrinsicHeight
        val config = Bitmap.Config.ARGB_8888
        val bitmap = Bitmap.createBitmap(width, height, config)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap
    }

    var group: SystemMessageGroup
        private set
    var imageSaveListener: ImageSaveListener? = null

    init {
        this.group = listItem
        items = buildItems(true)
    }

    fun updateGroup(listItem: SystemMessageGroup) {
        this.group = listItem
        // Rebuilds with the current expanded flag, so replacing the group does not collapse a list
        // the user opened.
        items = buildItems(!expanded)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val pos = position
        // Read before the type checks; the holder types line up with the item classes through
        // getItemViewType in the base class.
        val item = items[pos]
        if (holder is TitleHolder) {
            holder.title.setText(R.string.system_message)
            if (expanded && group.messages.size > group.foldCount) {
                holder.collapseButton.visibility = View.VISIBLE
            } else {
                holder.collapseButton.visibility = View.GONE
            }
            holder.collapseButton.setOnClickListener { //点击折叠按钮时
                expanded = false
                items =  buildItems(true)
                notifyDataSetChanged()
            }
        } else if (holder is TextMessageHolder) {
            if (item is SystemTextItem) {
                holder.content.text = item.data.content
                holder.detailView.visibility = if (MessageActionHandler.containsCode(item.data.errCode)) View.VISIBLE else View.GONE
                // createTime is treated as seconds. Multiplying by 1000L gives milliseconds in
                // Long arithmetic, so 1 becomes 1000 ms.
                holder.time.text = dateFormat.format(item.data.createTime * 1000L)

                holder.deleteButton.setOnClickListener {
                    // Nothing happens unless the interceptor returns true, and the list refreshes
                    // only when removeMessage returns true; image rows use the same path.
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
                        context, "", item.data.errCode
                    )
                }
            }
        } else if (holder is ImageMessageHolder) {
            if (item is SystemImageItem) {
                val manager = Glide.with(context)
                // Glide ties the load to the context and puts the result into the image view. The
                // drawable it sets there is what the save button later copies.
                manager.load(item.data.imageUrl).into(holder.image)
                holder.content.text = item.data.content
                holder.image.setOnClickListener {
                    val builder = WebViewActivity.Builder()
                    // Builds the flags for a page without a title bar and with cookies for this
                    // context.
                    val flags = builder.hasTitleBar(false).withCookies(context, true).build()
                    WebViewActivity.startPlain(context, item.data.title, item.data.linkUrl, flags, 0)
                }
                holder.saveButton.setOnClickListener(View.OnClickListener {
                    // Uses whatever drawable the view currently shows, or the launcher icon if
                    // nothing has loaded, then scales it to 150x150 pixels before passing it to
                    // the listener.
                    val drawable = holder.image.drawable
                    var bitmap: Bitmap
                    if (drawable != null) {
                        bitmap = drawableToBitmap(drawable)
                    } else {
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher)
                    }
                    notifyDataSetChanged()
                    imageSaveListener?.onSaveImage(item, Bitmap.createScaledBitmap(bitmap, 150, 150, true))
                })
                holder.deleteButton.setOnClickListener {
                    if (actionInterceptor?.intercept(item) == true) {
                        val allCleared = group.removeMessage(item.data)
                        if (allCleared) {
                            items = buildItems(!expanded)
                            notifyDataSetChanged()
                            actionCallback?.onRemoved(item)
                        }
                    }
                }
            }
        } else if (holder is MoreHolder) {
            // The count uses the raw message total, including messages dropped by subType, so 7
            // messages with foldCount 5 shows 2.
            val count = group.messages.size - group.foldCount
            if (count > 0) {
                holder.countText.setText(context.getString(R.string.message_left_count, count))
                holder.itemView.setVisibility(View.VISIBLE)
                holder.itemView.setOnClickListener { //点击展开按钮时
                    expanded = true //设置adapter的展开状态为true
                    items = buildItems(false)
                    notifyDataSetChanged()
                }
                return
            }
            // With nothing beyond foldCount, the whole row is hidden rather than left blank.
            holder.countText.setText("")
            holder.itemView.setVisibility(View.GONE)
        }
    }

}
