/*
 * Runs the sound-wave network setup screen: it sends the Wi-Fi details in sendNetInfo to a device
 * as sound, through a SoundBirdController built in onCreate and, when UserServiceImpl provides
 * one, an external multi-sound player. A button asks the presenter for a device code, and
 * showDeviceCode writes that code into sendNetInfo before starting a round through
 * restartPlayback. Each finished send, reported by playbackCallback (registered on
 * ServiceHub.configStore key 2) or by onStopped, raises sentCount until it reaches totalCount; the
 * controller then shows its done state. The fragment and its callbacks share sentCount, totalCount
 * and playCount, and all of them need onCreate to have built soundController first.
 */
package com.q360.lannonex.ui.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.common.module.sender.bean.FCSendNetInfo;
import com.q360.lannonex.R;
import com.q360.lannonex.api.ActivityNavigator;
import com.q360.lannonex.api.bean.FCResDeviceCodeInfo;
import com.q360.lannonex.api.interfaces.IMultiSoundPlayerCallback;
import com.q360.lannonex.api.logic.UserServiceImpl;
import com.q360.lannonex.api.logic.guide.IotGuideStrategy;
import com.q360.lannonex.api.logic.help.HelpClickListener;
import com.q360.lannonex.api.logic.soundbird.SoundBirdController;
import com.q360.lannonex.api.logic.soundbird.SoundBirdListener;
import com.q360.lannonex.api.logic.soundbird.SoundBirdPageHost;
import com.q360.lannonex.api.logic.soundbird.SoundBirdResult;
import com.q360.lannonex.api.logic.soundbird.ui.SoundBirdCallbacks;
import com.q360.lannonex.api.logic.soundsend.SoundBirdSender;
import com.q360.lannonex.api.logic.soundsend.TlvSoundEncoder;
import com.q360.lannonex.api.model.ConfHelpType;
import com.q360.lannonex.api.model.ConfModeUtils;
import com.q360.lannonex.api.proxy.WeakSoundPlayerCallback;
import com.q360.lannonex.dialog.ModeSelectDialogs;
import com.q360.lannonex.mvp.connect.SoundbirdConnectPresenter;
import com.q360.middle.toolbar.BackAction;
import com.q360.middle.toolbar.TextAction;
import com.q360.middle.toolbar.ToolbarAction.ActionPosition;
import com.q360.voice.base.common.utils.ToastUtils;
import com.q360.voice.base.retrofit.api.Error;
import com.q360.voice.base.ui.fragment.BaseFragment;
import com.qihoo.local.libdialog.iface.IListDialogListener;

import lannonex.LannoNexLogger;
import presenter.BasePresenter;
import events.EventListener;
import app.services.ServiceHub;

public class FCSoundBirdFragment extends BaseFragment implements IMultiSoundPlayerCallback, SoundBirdListener, SoundBirdPageHost,
        IListDialogListener {
    /**
     * Completed rounds; its parity, read by isEvenRound, picks which step restartPlayback runs
     * first, so successive rounds alternate between the controller's finishSending and the
     * external player.
     */
    private int playCount;
    /**
     * Number of finished sends that end a round: 2 when an external player exists, otherwise 1.
     */
    private int totalCount;
    /**
     * Finished sends in the current round, reset to 0 by restartPlayback and raised by
     * playbackCallback and onStopped.
     */
    private int sentCount;
    /**
     * Wi-Fi name, password and device code passed to both the controller and the external player;
     * a null value makes onCreate finish the activity.
     */
    private FCSendNetInfo sendNetInfo;
    private DeviceConfInfo2 deviceConfInfo;
    /**
     * onDestroy clears this handler's queue so the delayed volume check cannot run after teardown.
     */
    private Handler handler = new Handler();

    /**
     * Receives events posted under ServiceHub.configStore key 2 from onCreate until onDestroy;
     * only SoundBirdResult payloads are handled.
     */
    EventListener playbackCallback = new EventListener() {

        @Override
        public void onEvent(int what, Object data) {
            if (!(data instanceof SoundBirdResult)) {
                return;
            }
            SoundBirdResult res = (SoundBirdResult) data;
            // A nonzero status is a failed send: the screen returns to its start state without
            // counting it, so the round does not advance.
            if (res.status != 0) {
                LannoNexLogger.debugWithTag("SoundBirdTag", "声波发送错误 code " + res.status + " msg " + ((Throwable) res.data).getMessage());
                soundController.showStartState();
            } else {
                sentCount++;
                // Example: with totalCount 2, the first success moves sentCount to 1 and plays
                // through the external player; the second reaches 2, shows done and bumps
                // playCount.
                if (sentCount >= totalCount) {
                    soundController.showDoneState();
                    playCount++;
                } else {
                    playSound();
                }
            }
        }

        @Override
        public void onRemoved() {

        }
    };

    /**
     * Warns when the media stream is below half its maximum, using integer division: with max 15
     * the limit is 7, so volume 6 shows the toast and 7 does not.
     */
    private void checkVolume() {
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int cur = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (cur < max / 2) {
            ToastUtils.appShowMsg(getContext().getString(R.string.fc_sound_volume_low));
        }
        LannoNexLogger.debugWithTag("RING", "max :" + max + " current : " + cur);
    }

    /**
     * Starts one send round; it must run after showDeviceCode has put the current code into
     * sendNetInfo and the controller.
     */
    private void restartPlayback() {
        soundController.showSending();
        sentCount = 0;
        if (isSoundPlayerAvailable()) {
            totalCount = 2;
        } else {
            totalCount = 1;
        }
        // Without an external player only the controller's finishSending step runs for this round.
        if (!isSoundPlayerAvailable()) {
            stopSound();
            return;
        }
        // Example: playCount 0 is even, so the controller step runs first; after that round
        // playCount is 1 and the next round begins with the external player.
        if (isEvenRound()) {
            stopSound();
        } else {
            playSound();
        }
    }

    private void playSound() {
        if (UserServiceImpl.getMultiSoundListener() != null) {
            // Hands SSID and password to the external multi-sound listener, with this fragment
            // wrapped in a WeakSoundPlayerCallback as the player callback.
            UserServiceImpl.getMultiSoundListener().onPlay(sendNetInfo.getWifi_ssid(), sendNetInfo.getWifi_psk(), new WeakSoundPlayerCallback(this));
        }
    }

    @Override
    public void onClick(View v) {
        // Request type 1 comes back to showDeviceCode as a fresh start; type 2 below comes back as
        // a resend.
        if (v.getId() == R.id.start_send) {
            ((SoundbirdConnectPresenter) getPresenter()).requestDeviceCode(1);
        } else if (v.getId() == R.id.btn_receive_success) {
            // Pops the screen, then records success under key 5 (the key showDeviceCode also
            // writes the code to) and whether an external player was present under key 12.
            finishFragment();
            ServiceHub.configStore.put(5, true);
            ServiceHub.configStore.put(12, isSoundPlayerAvailable());
        } else if (v.getId() == R.id.resend_sound || v.getId() == R.id.resend_animation_view) {
            ((SoundbirdConnectPresenter) getPresenter()).requestDeviceCode(2);
        }
    }

    /**
     * Set only in onCreate; it stays null when onCreate finishes the activity early, which
     * onCreateView and onDestroy check for.
     */
    private SoundBirdController soundController;

    public boolean isEvenRound() {
        return playCount % 2 == 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        sendNetInfo = bundle.getParcelable("send_net_info");
        deviceConfInfo = bundle.getParcelable("extra_prepare_bind_config_info");
        // Both the Wi-Fi data and a ready ServiceHub are required; otherwise the activity closes
        // and no controller, callback registration or volume check is set up.
        if (sendNetInfo == null || !ServiceHub.isReady()) {
            getActivity().finish();
            return;
        }
        SoundBirdCallbacks handle = new SoundBirdCallbacks(this);
        SoundBirdSender sender;
        // The sender serves as the controller, with a SoundBirdCallbacks built from this fragment
        // passed in as its callback handle.
        sender = new SoundBirdSender(getActivity().getApplication(), new TlvSoundEncoder(), handle);
        soundController = sender;
        soundController.sendNetInfo(sendNetInfo);
        soundController.prepare();
        setSendLocked();
        // Registered only after the controller exists, matching the null check in onDestroy that
        // guards unregistering.
        ServiceHub.configStore.register(2, playbackCallback);
        // Delayed 3000 ms; onDestroy cancels it if the fragment goes away first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkVolume();
            }
        }, 3000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null view means onCreate bailed out; the framework then skips onViewCreated, which
        // would otherwise use the null controller.
        if (soundController == null) {
            return null;
        }
        View view = soundController.createView(getActivity());
        DeviceConfInfo2 config = deviceConfInfo;
        // Without config an empty product key is used both for the help parameters and, in
        // onViewCreated, for the guide URL.
        String productKey = config != null ? config.getProduct_key() : "";
        NetConfParams helpUrl = NetConfParams.getNetConfigParams(productKey, SupportMode.SOUND_RECEIVE);
        soundController.getTipsView().setOnClickListener(new HelpClickListener(helpUrl, ConfHelpType.MORE_HELPER));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops playbackCallback from touching the controller after release and
        // onDestroy have run on it.
        if (soundController != null) {
            soundController.release();
            soundController.onDestroy();
            ServiceHub.configStore.unregister(2, playbackCallback);
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onError(int code, String msg) {
        LannoNexLogger.errorWithTag("SoundBirdTag", String.format("业务播放声波错误 code=%d,msg=%s", code, msg));
        // Routing errors through onStopped makes a failed play still count as one finished send,
        // so the round can end.
        onStopped();
    }

    @Override
    public void onListItemSelected(CharSequence value, int position, int number) {
        // Position indexes the mode array parsed from deviceConfInfo; a null array leaves the
        // screen unchanged.
        SupportMode[] modes = ConfModeUtils.parseSupportModes(deviceConfInfo);
        if (modes != null && modes[position] != SupportMode.SOUND_RECEIVE) {// 不是点击当前的模式，则进入对应的模式配网
            ActivityNavigator.startNetConfH5(getActivity(), deviceConfInfo.getProduct_key(), "", modes[position], "extra_again_connect_net");
        }
    }

    @Override
    public void onStopped() {
        LannoNexLogger.errorWithTag("SoundBirdTag", "业务声波已经停止了");
        // Counts a finished external-player send; if the round still needs more, the controller's
        // finishSending step runs next.
        sentCount++;
        if (sentCount >= totalCount) {
            soundController.showDoneState();
            playCount++;
            return;
        }
        stopSound();
    }

    @Override
    public void onStarted() {
        LannoNexLogger.errorWithTag("SoundBirdTag", "业务声波已经开始了");
    }

    @Override
    public boolean onBackPressed() {
        // Back pops the top back-stack entry instead of leaving the activity, and returning true
        // marks the press as handled.
        finishFragment();
        return true;
    }

    @Override
    public void showSendFinished() {
    }

    @Override
    public void showSendStarted() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        soundController.showStartState();
        String productKey = deviceConfInfo != null ? deviceConfInfo.getProduct_key() : "";
        soundController.loadUrl(IotGuideStrategy.buildHelpUrlFor(productKey));
        BackAction leftAction = new BackAction(getActivity());
        getToolbar().setActionView(leftAction);

        // The switch-mode action is added only when sound receive is the device's primary mode; it
        // opens the mode dialog with this fragment as listener.
        if (ConfModeUtils.isPrimaryMode(deviceConfInfo, SupportMode.SOUND_RECEIVE)) {
            getToolbar().setActionView(new TextAction(getContext(), true, getString(R.string.change_other_net_mode), 15, ActionPosition.RIGHT_ACTION) {
                @Override
                public void onActionClick(View v) {
                    super.onActionClick(v);
                    showModeSwitchDialog();
                }
            });
        }

    }


    /**
     * The argument keys must match the ones onCreate reads.
     */
    public static FCSoundBirdFragment newInstance(FCSendNetInfo sendWifiInfo, DeviceConfInfo2 deviceConfInfo) {
        FCSoundBirdFragment fragment = new FCSoundBirdFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("send_net_info", sendWifiInfo);
        bundle.putParcelable("extra_prepare_bind_config_info", deviceConfInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void showDeviceCode(int type, FCResDeviceCodeInfo res) {
        // A null result changes nothing, so no round starts.
        if (res == null) {
            return;
        }
        // The code goes to configStore key 5 and into sendNetInfo, which is then pushed to the
        // controller again so the next send carries it.
        ServiceHub.configStore.put(5, res.getCode());
        sendNetInfo.setCode(res.getCode());
        soundController.sendNetInfo(sendNetInfo);
        if (type == 1) {
            restartPlayback();
        } else if (type == 2) {
            // A resend does not start at once: it waits for the controller's animation listener to
            // report onStop, then runs restartPlayback.
            retryAfterStop();
        }
    }

    @Override
    public void showError(Error error) {
        ToastUtils.appShowMsg(error.msg);
        LannoNexLogger.errorWithTag("SoundBirdTag", "获取code异常：" + error.msg);
    }

    private void showModeSwitchDialog() {
        ModeSelectDialogs.showModeDialog(this, deviceConfInfo, SupportMode.SOUND_RECEIVE);
    }

    private void setSendLocked() {
        SoundbirdConnectPresenter presenter = (SoundbirdConnectPresenter) getPresenter();
        // Turns soundbird mode off on the presenter during onCreate, before any code request.
        presenter.setSoundbirdMode(false);
    }

    private void finishFragment() {
        getActivity().getSupportFragmentManager().popBackStack(null, 0);
    }

    private boolean isSoundPlayerAvailable() {
        // An external player exists only when UserServiceImpl holds a multi-sound listener; this
        // check sets totalCount and decides which paths run.
        return UserServiceImpl.getMultiSoundListener() != null;
    }

    private void stopSound() {
        soundController.finishSending();
    }

    private void retryAfterStop() {
        soundController.setAnimationListener(new SoundBirdCallbacks.SoundStateListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {
                restartPlayback();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same handling as onBackPressed; returning false leaves every other key to the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishFragment();
            return true;
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public SoundbirdConnectPresenter createPresenter() {
        return new SoundbirdConnectPresenter();
    }

    @Override
    public BasePresenter onCreatePresenter() {
        // This is the SoundbirdConnectPresenter that onClick and setSendLocked get back from
        // getPresenter() and cast.
        return createPresenter();
    }
}
