/*
 * Holds the views of one packet row, looked up once by id from the inflated row layout, so the
 * adapter can set them directly on each bind without searching the layout again.
 */
package voicepacket;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.smarthome.R;

public class VoicePacketViewHolder extends RecyclerView.ViewHolder {
    public ImageView coverImage;
    public ImageView playButton;

    public ImageView playButtonBackground;
    public TextView titleText;

    public TextView subtitleText;

    public TextView packetSizeText;

    public TextView statusText;

    public ProgressBar progressBar;

    /**
     * Each public field is assigned here from the row view; an id that is absent from the layout
     * leaves its field null.
     */
    public VoicePacketViewHolder(View view) {
        super(view);
        this.coverImage = (ImageView) view.findViewById(R.id.bg_cover);
        this.playButton = (ImageView) view.findViewById(R.id.btn_play);
        this.playButtonBackground = (ImageView) view.findViewById(R.id.btn_play_bg);
        this.titleText = (TextView) view.findViewById(R.id.text_title1);
        this.subtitleText = (TextView) view.findViewById(R.id.text_title2);
        this.packetSizeText = (TextView) view.findViewById(R.id.text_packet_size);
        this.statusText = (TextView) view.findViewById(R.id.text_status);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
    }
}
