/*
 * Caches the icon, red-dot and title views of one inflated grid item so each bind avoids repeated
 * lookups. All three ids must exist in the item layout, because ButtonAdapter writes to each view
 * on every bind.
 */
package sweeper.moreoption;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.smarthome.R;

public class ButtonViewHolder extends RecyclerView.ViewHolder {
    public ImageView iconView;
    public TextView redDotView;
    public TextView titleView;

    public ButtonViewHolder(View view) {
        super(view);
        this.iconView = (ImageView) view.findViewById(R.id.image_button);
        this.redDotView = (TextView) view.findViewById(R.id.image_red_dot);
        this.titleView = (TextView) view.findViewById(R.id.text_title);
    }
}
