/*
 * Binds a list of VoicePacket entries to RecyclerView rows, each with a cover loaded through
 * Glide, a play button and a status control. Callers push state in through setters: the packet
 * that is playing and its play state, the packet in use, a map from packet id to a download state
 * string, and one download progress value. On every bind, bindPacket reads this shared state and
 * turns it into an icon, a label or progress bar, and click listeners. Those listeners report the
 * row position and an action code to the registered listener. Only setPlayingPacket redraws the
 * list itself; after the other setters, the caller has to trigger a redraw.
 */
package voicepacket;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.entity.VoicePacket;

import app.common.AppUtils;
import app.sweeper.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoicePacketAdapter extends RecyclerView.Adapter<VoicePacketViewHolder> {
    /**
     * May be null, in which case every click is ignored.
     */
    private OnPacketActionListener actionListener;
    private Context context;
    /**
     * One progress value, shown on every row whose state is "downloading".
     */
    private int downloadProgress;
    /**
     * Keys are packet ids. "downloading" shows the progress bar, any other stored value counts as
     * saved and shows the use label, and a missing key shows the download label.
     */
    private HashMap<String, String> downloadStates;
    private RotateAnimation loadingAnimation;
    private List<VoicePacket> packets = new ArrayList<>();
    /**
     * Only the packet whose id equals playingId reports playingState; every other packet reads as
     * state 2.
     */
    private String playingId;
    private int playingState;
    private RequestOptions requestOptions;
    private String usingId;

    /**
     * Action codes: 0 for the play button; 1 download, 2 downloading and 3 use for the status
     * label.
     */
    interface OnPacketActionListener {
        void onPacketAction(int position, int action);
    }

    public VoicePacketAdapter(Context context, List<VoicePacket> list) {
        // Spins from 360 to 0 degrees about the view centre, so the
        // loading icon turns counter-clockwise.
        RotateAnimation rotateAnimation = new RotateAnimation(360.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        this.loadingAnimation = rotateAnimation;
        this.downloadStates = new HashMap<>();
        // The default cover is used both while loading and when the load fails.
        this.requestOptions = new RequestOptions().placeholder(R.drawable.icon_voice_packet_default_cover).error(R.drawable.icon_voice_packet_default_cover);
        this.context = context;
        // The list passed in is kept by reference, so later changes to it appear on the next bind.
        this.packets = list;
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // An infinite repeat count, so the spin only stops through clearAnimation when the row
        // is rebound with another icon.
        this.loadingAnimation.setRepeatCount(Animation.INFINITE);
        this.loadingAnimation.setRepeatMode(Animation.RESTART);
        this.loadingAnimation.setDuration(500);
    }

    public VoicePacket getItem(int position) {
        return this.packets.get(position);
    }

    /**
     * TextUtils.equals treats two nulls as equal, so while playingId is null a packet with a null
     * id still gets playingState.
     */
    public int getPlayState(String packetId) {
        if (TextUtils.equals(this.playingId, packetId)) {
            return this.playingState;
        }
        return 2;
    }

    public void putDownloadState(String packetId, String state) {
        this.downloadStates.put(packetId, state);
    }

    public void removeDownloadState(String packetId) {
        this.downloadStates.remove(packetId);
    }

    public void clearDownloadStates() {
        this.downloadStates.clear();
    }

    /**
     * Turns every "downloading" entry into "saved", so those rows show the use label on their next
     * bind.
     */
    public void resetDownloadingStates() {
        Logger.error("removeAllDownloadingState() mMapState=" + this.downloadStates);
        // The put replaces the value of a key that already exists and adds no entries.
        for (Map.Entry<String, String> next : this.downloadStates.entrySet()) {
            if (TextUtils.equals(next.getValue(), "downloading")) {
                this.downloadStates.put(next.getKey(), "saved");
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.packets.size();
    }

    @Override
    public void onBindViewHolder(VoicePacketViewHolder voicePacketViewHolder, int position) {
        bindPacket(voicePacketViewHolder, position);
    }

    private void bindPacket(VoicePacketViewHolder voicePacketViewHolder, final int position) {
        final int state;
        VoicePacket voicePacket = this.packets.get(position);
        Glide.with(this.context).load(voicePacket.getCoverUrl()).apply(this.requestOptions).into(voicePacketViewHolder.coverImage);
        int playIcon = getPlayIcon(voicePacket.getId());
        voicePacketViewHolder.playButton.setImageResource(playIcon);
        // The loading icon spins and gets its background shown.
        if (playIcon == R.drawable.icon_player_loading) {
            voicePacketViewHolder.playButton.startAnimation(this.loadingAnimation);
            voicePacketViewHolder.playButtonBackground.setVisibility(View.VISIBLE);
        } else {
            // A recycled row may still carry the spin from an earlier bind, so it is cleared here.
            voicePacketViewHolder.playButton.clearAnimation();
            voicePacketViewHolder.playButtonBackground.setVisibility(View.GONE);
        }
        voicePacketViewHolder.titleText.setText(voicePacket.getTitle());
        voicePacketViewHolder.subtitleText.setText(voicePacket.getSubTitle());
        voicePacketViewHolder.packetSizeText.setText(AppUtils.formatSize(voicePacket.getPacketSize(), ",###"));
        // The packet in use shows a plain label and has no download or use action.
        if (TextUtils.equals(this.usingId, voicePacket.getId())) {
            voicePacketViewHolder.statusText.setText(this.context.getString(R.string.using));
            voicePacketViewHolder.statusText.setTextColor(Color.parseColor("#b9a7fe"));
            voicePacketViewHolder.statusText.setBackgroundColor(Color.TRANSPARENT);
            // Removes any listener left by an earlier bind of this recycled row, so tapping the
            // label does nothing.
            voicePacketViewHolder.statusText.setOnClickListener(null);
            voicePacketViewHolder.statusText.setVisibility(View.VISIBLE);
            voicePacketViewHolder.progressBar.setVisibility(View.INVISIBLE);
        } else {
            final String downloadState = this.downloadStates.get(voicePacket.getId());
            // No stored state means the packet has not been fetched, so the download action is
            // offered.
            if (downloadState == null) {
                state = 1;
                voicePacketViewHolder.statusText.setText(this.context.getString(R.string.download));
                voicePacketViewHolder.statusText.setTextColor(Color.parseColor("#6d4dee"));
                voicePacketViewHolder.statusText.setBackgroundResource(R.drawable.icon_voice_packet_download);
                voicePacketViewHolder.statusText.setVisibility(View.VISIBLE);
                voicePacketViewHolder.progressBar.setVisibility(View.INVISIBLE);
            } else if (TextUtils.equals(downloadState, "downloading")) {
                state = 2;
                voicePacketViewHolder.progressBar.setProgress(this.downloadProgress);
                voicePacketViewHolder.progressBar.setVisibility(View.VISIBLE);
                voicePacketViewHolder.statusText.setVisibility(View.INVISIBLE);
            } else {
                state = 3;
                voicePacketViewHolder.statusText.setText(this.context.getString(R.string.use));
                voicePacketViewHolder.statusText.setTextColor(Color.parseColor("#ffffff"));
                voicePacketViewHolder.statusText.setBackgroundResource(R.drawable.icon_voice_packet_use);
                voicePacketViewHolder.statusText.setVisibility(View.VISIBLE);
                voicePacketViewHolder.progressBar.setVisibility(View.INVISIBLE);
            }
            TextView textView = voicePacketViewHolder.statusText;
            // A final copy is needed so the anonymous listener can capture the action.
            final int action = state;
            View.OnClickListener statusClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (VoicePacketAdapter.this.actionListener != null) {
                        VoicePacketAdapter.this.actionListener.onPacketAction(position, action);
                    }
                }
            };
            textView.setOnClickListener(statusClickListener);
        }
        // The play button always reports action 0, including on the row in use.
        View.OnClickListener playClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (VoicePacketAdapter.this.actionListener != null) {
                    VoicePacketAdapter.this.actionListener.onPacketAction(position, 0);
                }
            }
        };
        voicePacketViewHolder.playButton.setOnClickListener(playClickListener);
    }

    /**
     * Maps play state 0 to pause, 2 to play and any other value to loading. Example: with
     * playingId "a" and state 1, packet "a" spins the loading icon and packet "b" reads 2 and
     * shows play.
     */
    private int getPlayIcon(String packetId) {
        int playState = getPlayState(packetId);
        if (playState == 0) {
            return R.drawable.icon_player_pause;
        }
        return playState != 2 ? R.drawable.icon_player_loading : R.drawable.icon_player_play;
    }

    @Override
    public VoicePacketViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new VoicePacketViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_voice_packet_info, viewGroup, false));
    }

    /**
     * Redraws every row, because both the old and the new playing row change their icons.
     */
    public void setPlayingPacket(String packetId, int state) {
        this.playingId = packetId;
        this.playingState = state;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the view; the label changes only when rows are next bound.
     */
    public void setUsingId(String packetId) {
        this.usingId = packetId;
    }

    /**
     * Replaces the list without notifying, so the caller must request a redraw.
     */
    public void setPackets(List<VoicePacket> list) {
        this.packets = list;
    }

    public void setActionListener(OnPacketActionListener onPacketActionListener) {
        this.actionListener = onPacketActionListener;
    }

    /**
     * Returns null for an id that has no stored state, which bindPacket treats as not yet
     * downloaded.
     */
    public String getDownloadState(String packetId) {
        return this.downloadStates.get(packetId);
    }

    /**
     * Takes effect only when downloading rows are next bound.
     */
    public void setDownloadProgress(int progress) {
        this.downloadProgress = progress;
    }
}
