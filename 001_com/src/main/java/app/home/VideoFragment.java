/*
 * Shows an intro video card with a play button and an add-device button, driven by an H5EntryInfo
 * from the fragment arguments or from a config-result broadcast. The card is visible only when the
 * entry has a URL and passes the same display or version rule used for ad entries. Play hides the
 * cover and starts Jzvd playback of videoUrl. A local receiver, registered between onCreateView
 * and onDestroyView, updates the entry or pauses playback on the hidden-fragment action, and the
 * normal-screen callback from IVideoCallback is relayed as a local broadcast.
 */
package app.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.sweeper.Logger;
import app.sweeper.control.DeviceBindBaseFragment;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.entity.H5EntryInfo;
import com.qihoo.sweepervideo.CustomJzvdStd;
import com.qihoo.sweepervideo.IVideoCallback;
import com.qihoo.sweepervideo.JzViewOutlineProvider;
import com.qihoo.sweepervideo.Jzvd;

import app.sweeper.DensityUtil;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class VideoFragment extends DeviceBindBaseFragment implements IVideoCallback {

    private View videoLayout;
    private CustomJzvdStd videoView;
    private View frontHolder;
    private ImageView playButton;
    private TextView addEquipmentButton;

    /**
     * Null when no arguments were given and empty when the entry is null; startPlay and the
     * visibility checks treat both as no video.
     */
    private String videoUrl;

    private H5EntryInfo videoBean;

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.error("emptyFragmentOnReceive(context=" + context + ", intent=" + intent + ")");
            if (TextUtils.equals(action, "com.qihoo.smarthome.sweeper_HOME_FRAGMENT_HIDDLE")) {
                // The two actions are checked independently, not as alternatives.
                pauseOnHide();
            }
            if (TextUtils.equals(action, "com.qihoo.smarthome.ACTION_HOME_COMMON_CONFIG_RESULT_VIDEO")) {
                videoBean = (H5EntryInfo) intent.getSerializableExtra("videoBean");
                videoUrl = videoBean != null ? videoBean.getUrl() : "";

                // videoBean is dereferenced only when videoUrl is non-empty, which implies the
                // bean is non-null. The card shows when isDisplay is true, or when
                // isVersionDisplay is true and the minimum version is 4 or less; for example, 4
                // shows it and 5 hides it.
                if (!TextUtils.isEmpty(videoUrl) && (videoBean.isDisplay() || (videoBean.isVersionDisplay() && videoBean.getDisplayMiniVersion() <= 4))) {
                    videoLayout.setVisibility(View.VISIBLE);
                } else {
                    videoLayout.setVisibility(View.GONE);
                }
            }

        }
    };

    public VideoFragment() {
    }


    private void initVideoView() {
        // With no video view, this returns early and leaves both buttons without listeners.
        if (videoView == null) {
            return;
        }
        int radius = DensityUtil.dp2px(getContext(), 8.0F);
        // Clips the player to corners with an 8 dp radius.
        videoView.setOutlineProvider(new JzViewOutlineProvider(radius));
        videoView.setClipToOutline(true);
        // Registers this fragment to receive setScreenNormal.
        videoView.setIVideoCallbac(this);
        addEquipmentButton.setOnClickListener(this::onAddEquipmentClick);
        playButton.setOnClickListener(this::onPlayClick);
    }

    public void startPlay() {

        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        // The cover and button are hidden before setUp and startVideo, and they are shown again
        // only when a new view is created.
        frontHolder.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        videoView.setUp(videoUrl, "title");
        videoView.startVideo();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            videoBean = (H5EntryInfo) arguments.getSerializable("videoBean");
            Logger.error("videoBean=" + videoBean);
            videoUrl = videoBean != null ? videoBean.getUrl() : "";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_sweeper_empty_v2, container, false);
        videoLayout = root.findViewById(R.id.video_layout);
        videoView = root.findViewById(R.id.videoView);
        frontHolder = root.findViewById(R.id.video_front_holder);
        playButton = root.findViewById(R.id.img_video_btn);
        // A new view always starts with the cover and play button showing.
        frontHolder.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
        addEquipmentButton = root.findViewById(R.id.img_add_equipment);

        if (getContext() != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.qihoo.smarthome.sweeper_HOME_FRAGMENT_HIDDLE");
            intentFilter.addAction("com.qihoo.smarthome.ACTION_HOME_COMMON_CONFIG_RESULT_VIDEO");
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, intentFilter);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (videoView != null) {
            // Calls Jzvd.releaseAllVideos and then drops the reference, so initVideoView finds no
            // view afterwards.
            Jzvd.releaseAllVideos();
            videoView = null;
        }
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applies the same visibility rule as the receiver to the entry read in onCreate.
        if (!TextUtils.isEmpty(videoUrl) && (videoBean.isDisplay() || (videoBean.isVersionDisplay() && videoBean.getDisplayMiniVersion() <= 4))) {
            videoLayout.setVisibility(View.VISIBLE);
        } else {
            videoLayout.setVisibility(View.GONE);
        }
        initVideoView();
    }


    @Override
    public void setScreenNormal() {

        Logger.error("video set normal");
        if (getContext() != null) {
            // Relays the callback to any local listener registered for the VIDEO_NORMAL action.
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.qihoo.smarthome.sweeper.VIDEO_NORMAL"));
        }
    }

    private void onAddEquipmentClick(View view) {
        // Delegates to checkLocationPermission inherited from DeviceBindBaseFragment.
        this.checkLocationPermission();
    }


    private void onPlayClick(View view) {
        this.startPlay();
    }

    private void pauseOnHide() {
        Jzvd.goOnPlayOnPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
