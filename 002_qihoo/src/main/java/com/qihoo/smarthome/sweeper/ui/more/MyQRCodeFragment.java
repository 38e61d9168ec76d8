/*
 * Displays a sweeper's invite code as a QR image that is renewed on a timer. onCreate takes the
 * serial number from the "sn" argument, and onCreateView binds the ImageView through onPlusClick.
 * onViewCreated starts an interval stream, and each tick calls loadInviteCode. That method fetches
 * the code from the clean API on an IO thread. On the main thread, encodeAsBitmap turns the code
 * into a black-and-white bitmap sized to the image view. Both streams are composed with
 * observeEvent for the DESTROY_VIEW event.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.qihoo.common.util.Logger;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.entity.InviteCode;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import com.qihoo.smarthome.sweeper.net.clean.HeadObserver;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.net.entity.Head;
import com.qihoo.smarthome.sweeper.ui.BaseTitleFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class MyQRCodeFragment extends BaseTitleFragment {
    private ImageView qrCodeImage;
    private String sweeperSn;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // No default is given, so without the argument sweeperSn stays null and is passed as
            // is to getInviteCode.
            sweeperSn = args.getString("sn");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_my_qr_code, container, false);
        setupTitleBar(contentView, getString(R.string.my_qr_code), false);
        onPlusClick(contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // refresh the invite code every 10 minutes
        io.reactivex.Observable.interval(0L, 10L, TimeUnit.MINUTES)
                .compose(this.observeEvent(BaseFragment.Event.DESTROY_VIEW))
                .subscribe(aLong -> onRefreshTick(aLong));
    }

    /**
     * The tick count is ignored. Every tick, including the first one emitted with zero delay,
     * triggers a fresh request.
     */
    void onRefreshTick(Long aLong) {
        loadInviteCode();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only looks up and keeps the image view that loadInviteCode draws into.
     */
    private void onPlusClick(View contentView) {
        qrCodeImage = (ImageView) contentView.findViewById(R.id.image_qr_code);
    }

    private void loadInviteCode() {
        // The request runs on an IO scheduler and its result is delivered on the main thread,
        // where the view size reads and setImageBitmap must happen.
        CleanClient.getCleanApi().getInviteCode(sweeperSn)
                .compose(this.observeEvent(BaseFragment.Event.DESTROY_VIEW))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new HeadObserver<InviteCode>() {
                    @Override
                    public void onSuccess(Head<InviteCode> errorInfoHead) {
                        super.onSuccess(errorInfoHead);
                        Logger.error("errorInfoHead=" + errorInfoHead);
                        InviteCode code = errorInfoHead.getData();
                        String inviteCode = code.getInviteCode();
                        // The payload is the invite code with "&360sweeper" appended, so a code
                        // "abc" is encoded as "abc&360sweeper". The image view's current width and
                        // height give the requested QR size.
                        Bitmap bitmap = encodeAsBitmap(qrCodeImage.getWidth(), qrCodeImage.getHeight(), TextUtils.concat(inviteCode , "&360sweeper").toString());
                        // A null bitmap, from empty contents or an encoding error, leaves the
                        // previous image in place.
                        if (bitmap != null) {
                            qrCodeImage.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onFailed(ErrorInfo errorInfo) {
                        super.onFailed(errorInfo);
                        Logger.error("errorInfo=" + errorInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Returns null for empty contents. Otherwise the ZXing matrix is copied pixel by pixel into an
     * ARGB_8888 bitmap, with set modules black and the rest white.
     */
    Bitmap encodeAsBitmap(int width, int height, String contents) {
        Logger.error("encodeAsBitmap(width=" + width + ", height=" + height + ", str=" + contents + ")");
        if (TextUtils.isEmpty(contents)) {
            return null;
        }
        Bitmap bitmap = null;
        MultiFormatWriter writer = new MultiFormatWriter();
        try {
            BitMatrix matrix = writer.encode(contents, BarcodeFormat.QR_CODE, width, height);
            // The size is read back from the matrix instead of reusing width and height, because
            // the writer can return a matrix of a different size and the pixel array must match
            // it.
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

            long start = System.currentTimeMillis();
            int[] pixels = new int[w * h];

            for (int y = 0; y < h; y++) {
                // Pixels are stored row by row: with w = 200, the module at x = 5, y = 2 lands at
                // index 2 * 200 + 5 = 405.
                int offset = y * w;
                for (int x = 0; x < w; x++) {
                    pixels[offset + x] = matrix.get(x, y) ? 0xFF000000 : 0xffffffff;
                }
            }
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);

            Logger.error("encodeAsBitmap cost time: " + (System.currentTimeMillis() - start) + "ms");
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }
}
