package viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.smarthome.R;

/**
 * The title row of a message-box group: icon, name and the button that folds it again.
 */
public class TitleHolder extends RecyclerView.ViewHolder {
    public final ImageView icon;
    public final TextView title;
    public final View collapseButton;

    public TitleHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.image_icon);
        title = itemView.findViewById(R.id.text_title);
        collapseButton = itemView.findViewById(R.id.text_fold);
    }
}
