/*
 * Listens for a sound signal carrying device data during binding. The page requests storage and
 * audio permissions, and ReceiveSoundModel does the receiving, reporting through a message stream
 * observed here. Id 1 carries a byte array that is handed to every registered IDeviceBindListener
 * before the page closes. Id 2 shows a failure view whose retry button starts listening again. On
 * destroy, receiving stops and each bind listener gets onBindPageFinished with the last recorded
 * state.
 */
package com.q360.lannonex.ui;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.lifecycle.Observer;

import com.q360.common.module.FCConst;
import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.BindData;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.common.module.api.bean.SoundRecvInfo;
import com.q360.common.module.services.IBindPage;
import com.q360.common.module.services.IDeviceBindListener;
import com.q360.common.module.widget.H5ServiceTextView;
import com.q360.lannonex.R;
import com.q360.lannonex.api.LannoNexApi;
import com.q360.lannonex.api.bean.ModelMsg;
import com.q360.lannonex.api.logic.help.HelpClickListener;
import com.q360.lannonex.api.logic.soundbird.ReceiveSoundModel;
import com.q360.lannonex.api.model.ConfHelpType;
import com.q360.lannonex.api.permission.PermissionHelper;
import com.q360.lannonex.api.utils.ViewModelUtils;
import com.q360.lannonex.widget.WaveView;
import com.q360.middle.viper.ui.BaseActivity;

import bindpage.BindPageCallback;
import util2.CollectionUtils2;

import java.util.List;

public class ReceiveSoundActivity extends BaseActivity implements IBindPage {
    private String bindPk;
    /**
     * Keeps its default of 0 until a message arrives, so a page closed before any result reports 0
     * to onBindPageFinished.
     */
    private int bindResult;
    /**
     * Passed to PermissionHelper in a single request from onCreate.
     */
    private static final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    private PermissionHelper permissionHelper;
    private ViewGroup failContainer;
    private ViewGroup listenContainer;
    private WaveView waveView1;
    private WaveView waveView2;
    private Button retryButton;

    private ReceiveSoundModel model;
    private H5ServiceTextView h5ServiceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fc_activity_receive_sound);
        bindPk = getIntent().getStringExtra("extra_prepare_bind_pk");

        permissionHelper = new PermissionHelper();
        model = ViewModelUtils.createActivityViewModelProvider(this).get(ReceiveSoundModel.class);


        failContainer = findViewById(R.id.container_fail);
        listenContainer = findViewById(R.id.container_listen);
        waveView1 = findViewById(R.id.waveview1);
        waveView2 = findViewById(R.id.waveview2);
        retryButton = (Button) findViewById(R.id.btn_search);
        h5ServiceText = findViewById(R.id.tv_h5_service);
        retryButton.setText(R.string.fc_retry);

        h5ServiceText.setText(R.string.fc_unreceived_sound);

        // The help link gets the product key in sound-send mode and opens the MORE_HELPER help.
        NetConfParams netConfParams = NetConfParams.getNetConfigParams(bindPk, SupportMode.SOUND_SEND);
        h5ServiceText.setOnClickListener(new HelpClickListener(netConfParams, ConfHelpType.MORE_HELPER));


        // Retry switches back to the listening view before starting, so the failure view goes away
        // at once.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListenView();
                model.startReceiving();
            }
        });


        // Registered before permission is requested, so results from the first startReceiving in
        // onGranted are observed; the raw Observer casts each value to ModelMsg.
        model.getMessages().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                ModelMsg modelMsg = (ModelMsg) o;
                int flag = modelMsg.id;
                // On success the payload is cast to byte[] and handed to the bind listeners, then
                // the page closes, and onDestroy reports the success state.
                if (flag == 1) {
                    bindResult = FCConst.PageState.VIEW_STATE_RECEIVE_SOUND_SUCCESS;
                    byte[] mac = (byte[]) modelMsg.data;
                    dispatchSoundData(mac);
                    finish();
                } else if (flag == 2) {
                    // On failure receiving is stopped until retry starts it again.
                    bindResult = FCConst.PageState.VIEW_STATE_RECEIVE_SOUND_FAIL;
                    showFailView();
                    model.stopReceiving();
                }

            }
        });

        showListenView();


        // A denied permission closes the page. Listening starts once the permissions are granted
        // or through the retry button.
        permissionHelper.requestPermissions(this, new PermissionHelper.PermissionResultListener() {
            @Override
            public void onDenied(boolean neverAsk) {
                finish();
            }

            @Override
            public void onGranted() {
                model.startReceiving();
            }
        }, permissions);
    }

    /**
     * Each listener gets its own BindData and SoundRecvInfo, but all of them share the same byte
     * array and one BindPageCallback built on this page; with no listeners nothing is sent.
     */
    private void dispatchSoundData(byte[] mac) {
        BindPageCallback callback = new BindPageCallback(this);

        List<IDeviceBindListener> deviceBindListeners = LannoNexApi.getInstance().getBindListeners();
        if (!CollectionUtils2.isEmpty(deviceBindListeners)) {
            for (IDeviceBindListener deviceBindListener : deviceBindListeners) {
                BindData result = new BindData();
                result.setSupportMode(SupportMode.SOUND_SEND);
                SoundRecvInfo soundRecvInfo = new SoundRecvInfo();
                soundRecvInfo.value = mac;

                result.setSoundRecvInfo(soundRecvInfo);
                deviceBindListener.onResult(result, callback);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Receiving stops and observers are detached before listeners are notified, so no late
        // message changes bindResult after it has been reported.
        model.stopReceiving();
        model.getMessages().removeObservers(this);
        notifyBindPageFinished();
    }

    private void notifyBindPageFinished() {
        List<IDeviceBindListener> deviceBindListeners = LannoNexApi.getInstance().getBindListeners();
        if (!CollectionUtils2.isEmpty(deviceBindListeners)) {
            for (IDeviceBindListener deviceBindListener : deviceBindListeners) {
                deviceBindListener.onBindPageFinished(bindResult);
            }
        }
    }

    /**
     * The wave animations run only between onResume and onPause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        waveView1.stop();
        waveView2.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        waveView1.start();
        waveView2.start();
    }

    private void showListenView() {
        listenContainer.setVisibility(View.VISIBLE);
        failContainer.setVisibility(View.GONE);
    }

    public void showFailView() {
        listenContainer.setVisibility(View.GONE);
        failContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The IBindPage callbacks are left empty; this page drives its views from the model messages.
     */
    @Override
    public void onFinishView() {
    }

    @Override
    public void onShowBindFailureView(int errorCode, String errorMessage) {
    }

    @Override
    public void onShowBindSuccessView() {
    }


    @Override
    public void onShowBindingView() {

    }


}
