/*
 * Looks up a title row's icon, title text and fold layout once, at construction. A missing id
 * makes the non-null assignment throw.
 */
package app.ui.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qihoo.smarthome.R

class TitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val icon: ImageView = itemView.findViewById<ImageView>(R.id.image_icon)
    val title: TextView = itemView.findViewById<TextView>(R.id.text_title)
    val layoutFold: View = itemView.findViewById<View>(R.id.layout_fold)

}
