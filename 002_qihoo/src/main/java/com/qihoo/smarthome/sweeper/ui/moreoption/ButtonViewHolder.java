/*
 * Holds the icon, red-dot badge and title views of one RecyclerView item row. They are looked up
 * once here so that binding does not search the layout again.
 */
package com.qihoo.smarthome.sweeper.ui.moreoption;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.smarthome.sweeper.R;

public class ButtonViewHolder extends RecyclerView.ViewHolder {

    public ImageView imageButton;
    public TextView redDot;
    public TextView titleText;

    /**
     * The item layout must contain image_button, image_red_dot and text_title, or findViewById
     * returns null and the field stays null.
     */
    public ButtonViewHolder(View itemView) {
        super(itemView);
        imageButton = (ImageView) itemView.findViewById(R.id.image_button);
        redDot = (TextView) itemView.findViewById(R.id.image_red_dot);
        titleText = (TextView) itemView.findViewById(R.id.text_title);
    }
}
