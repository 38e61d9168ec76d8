/*
 * Shows a list of VoicePacket items as rows and reports taps on a row's controls through
 * OnPacketActionListener. Each row's look is built from three pieces of adapter state: the
 * selected packet id with its play state, which sets the play icon; usingPacketId, which marks the
 * packet in use; and the downloadStates map with the shared progress value, which set the status
 * area. Only setSelectedPacket refreshes the list itself. Changes made through the other setters
 * appear only when rows are bound again.
 */
package com.qihoo.smarthome.sweeper.ui.voicepacket;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.bumptech.glide.c_2;
import com.qihoo.common.util.Logger;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.CommonUtils2;
import com.qihoo.smarthome.sweeper.entity.VoicePacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoicePacketAdapter extends RecyclerView.Adapter{

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder always builds an ItemViewHolder and ignores
        // viewType.
        bindItemViewHolder((ItemViewHolder)viewHolder,position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    /**
     * actionCode is 0 for a tap on the play button. For a tap on the status text it is 1 when the
     * packet has no download state, 2 while it is downloading, and 3 for any other stored state.
     */
    interface OnPacketActionListener {
        void onItemAction(int position, int actionCode);
    }

    private Context context;
    private List<VoicePacket> packets = new ArrayList<>();
    /**
     * A single instance is shared by every row that shows the loading icon. It turns from 360 to 0
     * degrees around the icon's centre.
     */
    private RotateAnimation rotateAnimation = new RotateAnimation(360,0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
    /**
     * Maps a packet id to the text "downloading", "saved" or another state string. An absent id
     * means the packet has not been downloaded.
     */
    private HashMap<String, String> downloadStates = new HashMap<>();
    /**
     * One value is shared by all rows, so every row in the "downloading" state shows the same
     * percentage.
     */
    private int progress;
    private String usingPacketId;
    private com.bumptech.glide.request.g coverOptions = new com.bumptech.glide.request.g()
            .a(R.drawable.icon_voice_packet_default_cover)
            .b(R.drawable.icon_voice_packet_default_cover);
    private OnPacketActionListener actionListener;

    /**
     * selectedId and selectedState together decide the play icon for one packet only. Every other
     * packet reports state 2.
     */
    private String selectedId;
    private int selectedState;

    public VoicePacketAdapter(Context context, List<VoicePacket> packets) {
        this.context = context;
        this.packets = packets;

        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        rotateAnimation.setRepeatMode(RotateAnimation.RESTART);
        rotateAnimation.setDuration(500);
    }

    @NonNull
    public ItemViewHolder createItemViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_voice_packet_info, viewGroup, false);
        return new ItemViewHolder(view);
    }
    public void bindItemViewHolder(@NonNull ItemViewHolder viewHolder, int i) {
        fillItemView(viewHolder, i);
    }

    @Override
    public int getItemCount() {
        return packets.size();
    }

    /**
     * Replaces the list without notifying the RecyclerView, so getItemCount and the rows shown may
     * disagree until a notify call is made.
     */
    public void setPackets(List<VoicePacket> packets){
        this.packets=packets;
    }

    public VoicePacket getPacket(int position) {
        return packets.get(position);
    }

    /**
     * For example, after setSelectedPacket("a", 1), packet "a" reports 1 and packet "b" reports 2.
     */
    public int getPacketState(String packetId) {
        if (TextUtils.equals(selectedId, packetId)) {
            return selectedState;
        }
        return 2;
    }

    public void setSelectedPacket(String id, int state) {
        selectedId = id;
        selectedState = state;
        notifyDataSetChanged();
    }

    public void clearDownloadStates() {
        downloadStates.clear();
    }

    public void removeDownloadState(String id) {
        downloadStates.remove(id);
    }

    /**
     * Turns every interrupted download back into "saved". Calling put on a key the map already
     * holds only replaces its value and does not change the map's structure, so this loop over
     * entrySet does not throw ConcurrentModificationException.
     */
    public void resetDownloadingStates() {
        Logger.error("removeAllDownloadingState() mMapState=" + downloadStates);
        for (Map.Entry<String, String> entry : downloadStates.entrySet()) {
            if (TextUtils.equals(entry.getValue(), "downloading")) {
                downloadStates.put(entry.getKey(), "saved");
            }
        }
    }

    public void putDownloadState(String id, String state) {
        downloadStates.put(id, state);
    }

    public String getDownloadState(String id) {
        return downloadStates.get(id);
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setUsingPacketId(String packetId) {
        usingPacketId = packetId;
    }

    /**
     * State 0 shows the pause icon and state 2 shows the play icon. Any other value, such as 1,
     * shows the loading icon, which fillItemView then sets spinning.
     */
    private int getPlayIconRes(String packetId) {
        int packetState = getPacketState(packetId);
        int iconRes;
        if (packetState == 0) {
            iconRes = R.drawable.icon_player_pause;
        } else if (packetState == 2) {
            iconRes = R.drawable.icon_player_play;
        } else {
            iconRes = R.drawable.icon_player_loading;
        }
        return iconRes;
    }

    private void fillItemView(ItemViewHolder viewHolder, int position) {
        VoicePacket packet = packets.get(position);

        c_2.b(context).a(packet.getCoverUrl()).a(coverOptions).a(viewHolder.coverView);

        int resId = getPlayIconRes(packet.getId());
        viewHolder.playButton.setImageResource(resId);
        // The animation is cleared on the other path because recycled holders can still be
        // spinning from an earlier bind.
        if (resId == R.drawable.icon_player_loading) {
            viewHolder.playButton.startAnimation(rotateAnimation);
            viewHolder.playBackground.setVisibility(View.VISIBLE);
        } else {
            viewHolder.playButton.clearAnimation();
            viewHolder.playBackground.setVisibility(View.GONE);
        }
        viewHolder.titleText.setText(packet.getTitle());
        viewHolder.subtitleText.setText(packet.getSubTitle());
        viewHolder.sizeText.setText(CommonUtils2.formatFileSize(packet.getPacketSize(),",###"));

        // downloadMode is set only in the non-"using" branch, and it is read only by the status
        // click listener created in that same branch.
        int downloadMode;
        if (TextUtils.equals(usingPacketId, packet.getId())) {
            viewHolder.statusText.setText(context.getString(R.string.using));
            viewHolder.statusText.setTextColor(Color.parseColor("#b9a7fe"));
            viewHolder.statusText.setBackgroundColor(0);
            // Setting the listener to null removes any listener left over from the holder's
            // earlier use, so a tap on "using" does nothing.
            viewHolder.statusText.setOnClickListener(null);
            viewHolder.statusText.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setVisibility(View.INVISIBLE);

        } else {
            // The branches below cover each case. Null means not downloaded (code 1),
            // "downloading" shows the progress bar in place of the text (code 2), and any other
            // value, such as "saved", offers "use" (code 3).
            String state = downloadStates.get(packet.getId());
            if (state == null) {
                downloadMode = 1;
                viewHolder.statusText.setText(context.getString(R.string.download));
                viewHolder.statusText.setTextColor(Color.parseColor("#6d4dee"));
                viewHolder.statusText.setBackgroundResource(R.drawable.icon_voice_packet_download);
                viewHolder.statusText.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setVisibility(View.INVISIBLE);

            } else if (TextUtils.equals(state, "downloading")) {
                downloadMode = 2;
                viewHolder.progressBar.setProgress(progress);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.statusText.setVisibility(View.INVISIBLE);

            } else {
                downloadMode = 3;
                viewHolder.statusText.setText(context.getString(R.string.use));
                viewHolder.statusText.setTextColor(Color.parseColor("#ffffff"));
                viewHolder.statusText.setBackgroundResource(R.drawable.icon_voice_packet_use);
                viewHolder.statusText.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setVisibility(View.INVISIBLE);
            }
                // The listener keeps the position and mode from the moment of binding. A tap
                // reports those values even if the list has changed since, until the row is bound
                // again.
                viewHolder.statusText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (actionListener != null) {
                            actionListener.onItemAction(position, downloadMode);
                        }
                    }
                });
        }
        // The play button always reports code 0, including on the row whose packet is in use.
        viewHolder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.onItemAction(position, 0);
                }
            }
        });
    }

    public void setOnPacketActionListener(OnPacketActionListener listener) {
        this.actionListener = listener;
    }
}
