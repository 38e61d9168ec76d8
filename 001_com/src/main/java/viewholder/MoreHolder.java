package viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.smarthome.R;

/**
 * The row under a folded group; a tap expands the group.
 */
public class MoreHolder extends RecyclerView.ViewHolder {
    public final TextView countText;

    public MoreHolder(View itemView) {
        super(itemView);
        countText = itemView.findViewById(R.id.text_more);
    }
}
