/*
 * Looks up a list row's more text view once, when the holder is created.
 */
package app.ui.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qihoo.smarthome.R

class MoreHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val more: TextView = itemView.findViewById<TextView>(R.id.text_more)
}
