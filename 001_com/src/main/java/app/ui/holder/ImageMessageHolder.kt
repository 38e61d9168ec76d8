/*
 * Looks up an image-message row's icon, title, share and delete views once, when the holder is
 * built. The layout must contain each id, or construction fails on a non-null field.
 */
package app.ui.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qihoo.smarthome.R

class ImageMessageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val icon: ImageView = itemView.findViewById<ImageView>(R.id.image_icon)
    val title: TextView = itemView.findViewById<TextView>(R.id.text_title)
    val share: TextView = itemView.findViewById<TextView>(R.id.text_share)
    val delete: TextView = itemView.findViewById<TextView>(R.id.text_delete)

}
