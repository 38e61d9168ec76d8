/*
 * Fragment that shows a QR code carrying network info for a device to read. onCreate builds a
 * QrPresenter from the send_net_info argument, and onViewCreated asks the
 * SoundbirdConnectPresenter for a device code. showDeviceCode then caches that code, puts it into
 * the network info and regenerates the QR image; showError switches the view to its error state,
 * and the retry image on that state requests the code again. The back key, onBackPressed and the
 * success button each pop the fragment back stack.
 */
package com.q360.lannonex.ui.fragment;

import android.os.Bundle;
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
import com.q360.lannonex.api.logic.help.HelpClickListener;
import com.q360.lannonex.api.logic.qrcode.QrCodeView;
import com.q360.lannonex.api.logic.qrcode.QrController;
import com.q360.lannonex.api.logic.qrcode.QrPresenter;
import com.q360.lannonex.api.logic.soundbird.SoundBirdListener;
import com.q360.lannonex.api.model.ConfHelpType;
import com.q360.lannonex.api.model.ConfModeUtils;
import com.q360.lannonex.dialog.ModeSelectDialogs;
import com.q360.lannonex.mvp.connect.SoundbirdConnectPresenter;
import com.q360.middle.toolbar.BackAction;
import com.q360.middle.toolbar.TextAction;
import com.q360.middle.toolbar.ToolbarAction;
import com.q360.voice.base.common.utils.ToastUtils;
import com.q360.voice.base.ui.fragment.BaseMvpFragment;
import com.qihoo.local.libdialog.iface.IListDialogListener;

import presenter.BasePresenter;

import app.services.ServiceHub;

public class FCQRFragment extends BaseMvpFragment
        implements View.OnClickListener, SoundBirdListener, IListDialogListener {

    private QrController qrLogic;

    private FCSendNetInfo sendNetInfo;
    private DeviceConfInfo2 deviceConf;

    /**
     * Both objects go into the arguments bundle so they survive fragment recreation; the keys must
     * match those read in onCreate.
     */
    public static FCQRFragment newInstance(FCSendNetInfo sendNetInfo,
                                           DeviceConfInfo2 deviceConf) {
        FCQRFragment fragment = new FCQRFragment();
        Bundle args = new Bundle();
        args.putParcelable("send_net_info", sendNetInfo);
        args.putParcelable("extra_prepare_bind_config_info", deviceConf);
        fragment.setArguments(args);
        return fragment;
    }

    public SoundbirdConnectPresenter createPresenter() {
        return new SoundbirdConnectPresenter();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendNetInfo = getArguments().getParcelable("send_net_info");
        deviceConf = getArguments().getParcelable("extra_prepare_bind_config_info");
        // Without network info there is nothing to encode, so the host activity is closed and
        // qrLogic stays null, which onCreateView and onDestroy check.
        if (sendNetInfo == null) {
            getActivity().finish();
            return;
        }
        QrCodeView qrCodeView = new QrCodeView(this);
        qrLogic = new QrPresenter(getActivity().getApplication(), qrCodeView);
        qrLogic.setNetInfo(sendNetInfo);
        qrLogic.refreshStyle();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (qrLogic == null) {
            return null;
        }
        View rootView = qrLogic.createView(getActivity());
        // A missing config gives an empty product key, so the help link for QR receive mode is
        // still set up.
        NetConfParams confParams = NetConfParams.getNetConfigParams(deviceConf != null ? deviceConf.getProduct_key() : "", SupportMode.QR_CODE_RECEIVE);
        qrLogic.getTipsView().setOnClickListener(new HelpClickListener(confParams, ConfHelpType.MORE_HELPER));
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (qrLogic != null) {
            qrLogic.onDestroy();
        }
    }

    @Override
    public void onClick(View view) {
        // The success button pops back and writes true under config key 5, the same key
        // showDeviceCode fills with the code. The error image retries the code request (type 1)
        // and shows loading until showDeviceCode or showError replies. Any other id only shows a
        // toast.
        int id = view.getId();
        if (id == R.id.btn_receive_success) {
            popBackStack();
            ServiceHub.configStore.put(5, true);
        } else if (id == R.id.iv_qr_error) {
            ((SoundbirdConnectPresenter) getPresenter()).requestDeviceCode(1);
            qrLogic.showLoading();
        } else {
            ToastUtils.appShowMsg("ABC-ECQRFragment点击未实现");
        }
    }


    @Override
    public void onListItemSelected(CharSequence value, int number, int requestCode) {
        // number is the index picked in the mode dialog and is read against the same parsed mode
        // list. Choosing QR receive again does nothing; any other mode reopens the H5 network
        // setup for that mode with an empty serial.
        SupportMode[] supportModes = ConfModeUtils.parseSupportModes(deviceConf);
        if (supportModes != null && supportModes[number] != SupportMode.QR_CODE_RECEIVE) {
            ActivityNavigator.startNetConfH5(getActivity(), deviceConf.getProduct_key(), "", supportModes[number], "extra_again_connect_net");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((SoundbirdConnectPresenter) getPresenter()).requestDeviceCode(1);
        // The device code request is sent before the toolbar is set up. The text action that opens
        // the mode dialog is added only when QR receive is the primary mode.
        BackAction backAction = new BackAction(getActivity());
        getToolbar().setActionView(backAction);
        if (ConfModeUtils.isPrimaryMode(deviceConf, SupportMode.QR_CODE_RECEIVE)) {
            TextAction action = new TextAction(getContext(), true, getString(R.string.change_other_net_mode), 15, ToolbarAction.ActionPosition.RIGHT_ACTION) {
                @Override
                public void onActionClick(View v) {
                    super.onActionClick(v);
                    showChangeModeDialog();
                }
            };
            getToolbar().setActionView(action);
        }
    }

    private void showChangeModeDialog() {
        ModeSelectDialogs.showModeDialog(this, deviceConf, SupportMode.QR_CODE_RECEIVE);
    }

    /**
     * A null info leaves the current QR unchanged. Otherwise the code is cached under key 5 and
     * embedded in sendNetInfo before generateQrCode, so the image carries the new code.
     */
    @Override
    public void showDeviceCode(int requestType, FCResDeviceCodeInfo info) {
        if (info == null) {
            return;
        }
        ServiceHub.configStore.put(5, info.getCode());
        sendNetInfo.setCode(info.getCode());
        qrLogic.setNetInfo(sendNetInfo);
        qrLogic.generateQrCode();
    }

    @Override
    public void showError(com.q360.voice.base.retrofit.api.Error error) {
        // The view change is posted through runOnUiThread, so it runs on the main thread whatever
        // thread reports the error.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                qrLogic.showError();
            }
        });
    }

    private void popBackStack() {
        // A null name with flags 0 pops only the top back stack entry.
        getActivity().getSupportFragmentManager().popBackStack(null, 0);
    }

    @Override
    public boolean onBackPressed() {
        popBackStack();
        return true;
    }

    @Override
    public void showSendFinished() {

    }


    /**
     * onClick and onViewCreated cast getPresenter() to SoundbirdConnectPresenter, which holds
     * because this method creates one.
     */
    @Override
    public BasePresenter onCreatePresenter() {
        return createPresenter();
    }

    @Override
    public void showSendStarted() {

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            popBackStack();
            return true;
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
