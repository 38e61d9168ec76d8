/*
 * Turns network info into a QR bitmap and drives a wrapped QrView. Callers set netInfo;
 * generateQrCode then encodes it to a string, renders a square QR code, and shows either the code
 * or the error state. Display calls are forwarded to the view, and showQrCode and showError also
 * log and record an analytics event. refreshStyle passes the sound format's send count to the
 * cache store.
 */
package com.q360.lannonex.api.logic.qrcode;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.q360.common.module.sender.bean.FCSendNetInfo;
import com.q360.lannonex.R;
import com.q360.lannonex.api.logic.soundsend.StringSoundEncoder;

import cache.CacheStore;

import analytics.ScanTimer;

import com.qihoo.smarthome.sweeper.common.CommonUtils2;

import lannonex.LannoNexLogger;

import connect.config.AppHolder;

import util2.DisplayUtils;

public class QrPresenter implements QrController {
    private final Application app;
    private QrView view;
    private FCSendNetInfo netInfo;
    private CacheStore qrComposer;

    public QrPresenter(Application app, QrView view) {
        this.app = app;
        this.view = view;
        this.qrComposer = new CacheStore(app);
    }

    @Override
    public void showQrCode(Bitmap bitmap) {
        view.showQrCode(bitmap);
        LannoNexLogger.debugWithTag("TESTCODE", "updateQRCode");
        ScanTimer.logEvent(app, "QRcompose_success", null);
    }

    @Override
    public void refreshStyle() {
        int loudness = AppHolder.getInstance().getSoundFormat().getSendCount();
        qrComposer.update(loudness);

    }

    @Override
    public void generateQrCode() {
        Bitmap qrcode = null;
        // Any exception from encoding, from the String cast or from QR creation switches the view
        // to the error state.
        try {
            StringSoundEncoder soundEncoder = new StringSoundEncoder();
            String conformedStr = (String) soundEncoder.encode(netInfo);
            // Same side that QrCodeView gives its image view: 1080 - 120 = 960 px.
            int size = DisplayUtils.getScreenWidth(app) - app.getResources().getDimensionPixelSize(R.dimen.fc_qrcode_img_margin);
            qrcode = CommonUtils2.createQrCode(conformedStr, size, size);
        } catch (Exception e) {
            showError();
            qrcode = null;
        }

        // A null return from createQrCode that throws no exception leaves the view unchanged.
        if(qrcode != null){
            showQrCode(qrcode);
        }
    }

    @Override
    public void showLoading() {
        view.showLoading();
    }

    @Override
    public void showError() {
        view.showError();
        LannoNexLogger.debugWithTag("TESTCODE", "errorQRCode");
        ScanTimer.logEvent(app, "QRcompose_fail", null);
    }

    @Override
    public void onDestroy() {
        view.onDestroy();
    }

    @Override
    public void setNetInfo(FCSendNetInfo netInfo) {
        // Must be called before generateQrCode, which encodes this value.
        this.netInfo = netInfo;
    }

    @Override
    public View createView(Context context) {
        return view.createView(context);
    }

    @Override
    public TextView getTipsView() {
        return view.getTipsView();
    }
}
