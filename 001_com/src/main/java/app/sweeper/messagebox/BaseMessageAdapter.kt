/*
 * Shared base for the nested message-list adapters. Subclasses fill the flat items list with
 * header, message and "more" rows. This class maps each row's class to a view type and inflates
 * the matching holder. The context field is set only inside onCreateViewHolder, so subclasses may
 * read it during binding, which RecyclerView runs after creation, but not earlier. The expanded
 * flag is shared state that subclasses flip and read when they rebuild items.
 */
package app.sweeper.messagebox

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.qihoo.smarthome.R
import java.text.SimpleDateFormat
import model.HeaderItem
import model.MessageItem
import model.MoreItem
import model.SystemImageItem
import listener.MessageActionCallback
import listener.MessageActionInterceptor
import viewholder.ImageMessageHolder
import viewholder.MoreHolder
import viewholder.TextMessageHolder
import viewholder.TitleHolder

abstract class BaseMessageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @SuppressLint("SimpleDateFormat")
    protected val dateFormat = SimpleDateFormat("yyyy-MM-dd-HH:mm:ss")
    protected lateinit var context: Context
    var items = ArrayList<MessageItem>()
    /**
     * Converts wide characters to narrow ones in one pass over a char copy, and returns "" for
     * null or empty input. Code 12288 becomes a plain space. Each code in 65281..65374 is shifted
     * down by 65248, so 65281 becomes 33 and 65374 becomes 126. All other characters pass through
     * unchanged.
     */
    protected fun toHalfWidth(s: String?): String {
        if (s.isNullOrEmpty()) {
            return ""
        }
        val cArr = s.toCharArray()
        for (i in cArr.indices) {
            if (cArr[i].code == 12288) {
                cArr[i] = ' '
            } else if (cArr[i].code in 65281..65374) {
                cArr[i] = (cArr[i].code - 65248).toChar()
            }
        }
        return String(cArr)
    }

    /**
     * Starts false, so a newly built adapter shows the collapsed list.
     */
    protected var expanded = false
    var actionInterceptor: MessageActionInterceptor? = null
    var actionCallback: MessageActionCallback? = null

    /**
     * Any row that is not a header, "more" or system image row, such as a text message, falls to
     * ITEM and gets the text layout.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = items[position]) {
            is HeaderItem -> HEADER
            is MoreItem -> MORE
            is SystemImageItem -> IMAGE
            else -> ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        this.context = parent.context
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            IMAGE -> {
                val view = inflater.inflate(R.layout.item_message_box_v3_image, parent, false)
                ImageMessageHolder(view)
            }

            HEADER -> {
                val view = inflater.inflate(R.layout.item_message_box_v3_title, parent, false)
                TitleHolder(view)
            }

            MORE -> {
                val view = inflater.inflate(R.layout.item_message_box_v3_more, parent, false)
                MoreHolder(view)
            }

            else -> {
                val view = inflater.inflate(R.layout.item_message_box_v3_text, parent, false)
                TextMessageHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    companion object {
        private const val ITEM = 0
        private const val IMAGE = 1
        private const val HEADER = 2
        private const val MORE = 3
    }
}
