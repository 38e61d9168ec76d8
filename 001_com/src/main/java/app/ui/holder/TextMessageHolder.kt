/*
 * Looks up a text-message row's main layout, icon, arrow, content, time and delete views once, at
 * construction. Each id must exist in the inflated layout, because every field is non-null and
 * assigning a missing view throws.
 */
package app.ui.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qihoo.smarthome.R

class TextMessageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val layoutMain: View = itemView.findViewById<View>(R.id.layout_main)
    val icon: ImageView = itemView.findViewById<ImageView>(R.id.image_icon)
    val arrow: ImageView = itemView.findViewById<ImageView>(R.id.image_right_arrow)
    val content: TextView = itemView.findViewById<TextView>(R.id.text_content)
    val time: TextView = itemView.findViewById<TextView>(R.id.text_time)
    val delete: TextView = itemView.findViewById<TextView>(R.id.text_delete)

}
