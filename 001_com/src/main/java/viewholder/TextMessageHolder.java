package viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.smarthome.R;

/**
 * A text message row: icon, text, time, delete and (for codes with an action) detail.
 */
public class TextMessageHolder extends RecyclerView.ViewHolder {
    public final ImageView icon;
    public final TextView content;
    public final TextView time;
    public final View detailView;
    public final View detailButton;
    public final View deleteButton;

    public TextMessageHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.image_icon);
        content = itemView.findViewById(R.id.text_content);
        time = itemView.findViewById(R.id.text_time);
        detailView = itemView.findViewById(R.id.layout_detail);
        detailButton = itemView.findViewById(R.id.text_detail);
        deleteButton = itemView.findViewById(R.id.text_delete);
    }
}
