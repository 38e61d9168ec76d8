package viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.smarthome.R;

/**
 * An image message row: image, text, save/share and delete.
 */
public class ImageMessageHolder extends RecyclerView.ViewHolder {
    public final ImageView image;
    public final TextView content;
    public final View saveButton;
    public final View deleteButton;

    public ImageMessageHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.image_message);
        content = itemView.findViewById(R.id.text_content);
        saveButton = itemView.findViewById(R.id.text_save);
        deleteButton = itemView.findViewById(R.id.text_delete);
    }
}
