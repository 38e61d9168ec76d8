/*
 * RecyclerView holder for divider rows; it looks up no child views and binds no data, only
 * wrapping the given item view.
 */
package com.qihoo.smarthome.sweeper.ui.main.viewholder;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class DividerViewHolder extends RecyclerView.ViewHolder {

    public DividerViewHolder(View itemView) {
        super(itemView);
    }
}
