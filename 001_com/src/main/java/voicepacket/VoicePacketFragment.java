package voicepacket;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.entity.VoicePacket;
import com.qihoo.smarthome.sweeper.entity.VoicePacketResponse;
import com.qihoo.smarthome.sweeper.mvp.SweeperPresenter;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;

import java.util.ArrayList;
import java.util.List;

import app.sweeper.Logger;
import app.sweeper.control.FirmwareUpdateFragment;
import app.sweeper.ui2.EmptyView;
import app.sweeper.ui2.LoadingOverlay;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The robot's voice packets (hub page "voice_packet"): the cloud's packet list with a preview
 * player, and the robot's own state of each packet (downloading, saved, in use) as it reports it
 * under command 21027. Download and use are sent to the robot under the same command.
 */
public class VoicePacketFragment extends FirmwareUpdateFragment {
    private static final String CMD_VOICE_PACKET = "21027";

    private final List<VoicePacket> packets = new ArrayList<>();
    private VoicePacketAdapter adapter;
    private SweeperPresenter presenter;
    private EmptyView exceptionView;
    private LoadingOverlay loadingView;
    private MediaPlayer mediaPlayer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voice_packet, container, false);
        setTitleBar(view, getString(R.string.p17_voice_packet), false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        exceptionView = new EmptyView(view.findViewById(R.id.layout_exception));
        loadingView = new LoadingOverlay(view.findViewById(R.id.layout_loading));
        adapter = new VoicePacketAdapter(getContext(), packets);
        adapter.setActionListener(this::onPacketAction);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        presenter = new SweeperPresenter(serialNumber, this);
        presenter.onCreate();
        loadPackets();
    }

    @Override
    public void onDestroyView() {
        stopPreview();
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroyView();
    }

    private void loadPackets() {
        exceptionView.hide();
        loadingView.showDeferred();
        CleanClient.getCleanApi().getVoicePackets(serialNumber)
                .map(head -> head.getData() != null && head.getData().getList() != null
                        ? head.getData().getList() : new ArrayList<VoicePacket>())
                .compose(this.<List<VoicePacket>>observeEvent(BaseFragment.Event.DESTROY_VIEW))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPacketsLoaded, this::onLoadError);
    }

    private void onPacketsLoaded(List<VoicePacket> list) {
        loadingView.hide();
        packets.clear();
        packets.addAll(list);
        adapter.setPackets(packets);
        // The robot's last report (kept by the manager) marks the packets it already holds.
        applyRobotState(SweeperManager.getOrCreate(serialNumber).getVoicePacketResponse());
        if (packets.isEmpty()) {
            exceptionView.showEmpty();
        }
    }

    private void onLoadError(Throwable throwable) {
        Logger.error("getVoicePackets -> throwable=" + throwable);
        loadingView.hide();
        exceptionView.showLoadFailed(this::loadPackets);
    }

    @Override
    public void onVoicePacket(VoicePacketResponse response) {
        applyRobotState(response);
    }

    private void applyRobotState(VoicePacketResponse response) {
        if (response != null && adapter != null) {
            adapter.setUsingId(response.getCurVoicePackage());
            if (response.getVoicePackageList() != null) {
                adapter.clearDownloadStates();
                for (VoicePacketResponse.PacketInfo info : response.getVoicePackageList()) {
                    adapter.putDownloadState(info.getId(), info.getState());
                }
            }
            adapter.setDownloadProgress(response.getProcess());
            if (response.getError() != 0) {
                // A failed download goes back to "not downloaded" so it can be tried again.
                if (TextUtils.equals(adapter.getDownloadState(response.getId()), "downloading")) {
                    adapter.removeDownloadState(response.getId());
                }
                ToastUtils2.show(getContext(), R.string.p17_voice_packet_failed, Toast.LENGTH_SHORT);
            } else if (response.getProcess() >= 100) {
                adapter.resetDownloadingStates();
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Action 0 plays or stops the preview; 1 downloads to the robot, 3 makes it the robot's voice. */
    private void onPacketAction(int position, int action) {
        VoicePacket packet = adapter.getItem(position);
        if (action == 0) {
            if (adapter.getPlayState(packet.getId()) != 2) {
                stopPreview();
                adapter.setPlayingPacket(packet.getId(), 2);
            } else {
                playPreview(packet);
            }
        } else if (action == 1) {
            adapter.putDownloadState(packet.getId(), "downloading");
            adapter.setDownloadProgress(0);
            adapter.notifyDataSetChanged();
            JsonObject data = new JsonObject();
            data.addProperty("cmd", "download");
            data.addProperty("id", packet.getId());
            data.addProperty("url", packet.getPacketUrl());
            data.addProperty("md5", packet.getPacketMd5());
            presenter.sendCommand(CMD_VOICE_PACKET, data.toString());
        } else if (action == 3) {
            JsonObject data = new JsonObject();
            data.addProperty("cmd", "use");
            data.addProperty("id", packet.getId());
            presenter.sendCommand(CMD_VOICE_PACKET, data.toString());
        }
    }

    private void playPreview(VoicePacket packet) {
        stopPreview();
        String id = packet.getId();
        // State 1 shows the spinning loading icon until the player is prepared.
        adapter.setPlayingPacket(id, 1);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(mp -> {
            mp.start();
            adapter.setPlayingPacket(id, 0);
        });
        mediaPlayer.setOnCompletionListener(mp -> adapter.setPlayingPacket(id, 2));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            Logger.error("preview error what=" + what + ", extra=" + extra);
            adapter.setPlayingPacket(id, 2);
            return true;
        });
        try {
            mediaPlayer.setDataSource(packet.getMp3Url());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.error("preview failed: " + e);
            adapter.setPlayingPacket(id, 2);
        }
    }

    private void stopPreview() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
