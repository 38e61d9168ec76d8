/*
 * Holds the child views of one voice packet row, found once when the holder is built, so that each
 * later bind reuses these references and does not search the row again.
 */
package com.qihoo.smarthome.sweeper.ui.voicepacket;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo.smarthome.sweeper.R;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    public ImageView coverView;
    public ImageView playButton;
    public ImageView playBackground;
    public TextView titleText;
    public TextView subtitleText;
    public TextView sizeText;
    public TextView statusText;
    public ProgressBar progressBar;

    /**
     * Looks up each child by id inside the given row view. If the layout lacks an id, that field
     * stays null and the adapter fails when it binds the row.
     */
    public ItemViewHolder(View itemView) {
        super(itemView);

        coverView = itemView.findViewById(R.id.bg_cover);
        playButton = itemView.findViewById(R.id.btn_play);
        playBackground = itemView.findViewById(R.id.btn_play_bg);
        titleText = itemView.findViewById(R.id.text_title1);
        subtitleText = itemView.findViewById(R.id.text_title2);
        sizeText = itemView.findViewById(R.id.text_packet_size);
        statusText = itemView.findViewById(R.id.text_status);
        progressBar = itemView.findViewById(R.id.progress_bar);
    }
}
