/*
 * Contract for the QR screen's view: create it, switch between loading, error and code states,
 * expose tips, release it.
 */
package com.q360.lannonex.api.logic.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

public interface QrView {
    void showQrCode(Bitmap qrBitmap);
    View createView(Context context);
    TextView getTipsView();
    void showLoading();
    void showError();
    void onDestroy();
}
