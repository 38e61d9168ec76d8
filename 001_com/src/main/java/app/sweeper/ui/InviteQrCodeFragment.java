/*
 * Shows a QR code that invites others to a device. The serial number from the fragment arguments
 * is sent to getInviteCode. On success, the returned invite code, with a fixed suffix appended, is
 * drawn into a bitmap sized to the image view. The request runs once after the view is created and
 * again each time the refresh icon is tapped. Results are delivered on the main thread, where the
 * image view is updated.
 */
package app.sweeper.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.common.QrCodeUtils;
import com.qihoo.smarthome.sweeper.net.clean.HeadObserver;
import api.SweeperApi;
import app.sweeper.Logger;
import app.sweeper.control.DeviceBindBaseFragment;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.entity.InviteCode;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.net.entity.Head;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class InviteQrCodeFragment extends DeviceBindBaseFragment {

    /**
     * Read from the "sn" argument and passed unchanged to the invite-code request; stays null when
     * no arguments were supplied.
     */
    private String sn;
    private ImageView qrCodeImg;
    private ImageView ivRefresh;

    public InviteQrCodeFragment() {
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argumentsBundle = getArguments();
        if (argumentsBundle != null) {
            sn = argumentsBundle.getString("sn");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_qr_code, container, false);

        setTitleBar(view, getString(R.string.scan_sweep_qr_code_invite), false);

        initViews(view);

        return view;
    }

    private void initViews(final View view) {
        qrCodeImg = (ImageView) view.findViewById(R.id.image_qr_code);
        ivRefresh = (ImageView) view.findViewById(R.id.iv_refresh_qr_code);
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadInviteCode();
            }
        });
    }

    private void loadInviteCode() {
        // Work is subscribed on the io scheduler and observed on the main thread, so onSuccess can
        // set the bitmap directly; observeEvent(DESTROY_VIEW) binds the stream to the view's
        // destroy event.
        SweeperApi.getInstance().getInviteCode(sn).compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HeadObserver<InviteCode>() {
            @Override
            public void onFailed(ErrorInfo errorInfo) {
                super.onFailed(errorInfo);
                Logger.debug("errorInfo=" + errorInfo);
            }

            @Override
            public void onSuccess(Head<InviteCode> head) {
                super.onSuccess(head);
                Logger.debug("errorInfoHead=" + head);
                String valueToEncode = TextUtils.concat(head.getData().getInviteCode(), "&360sweeper").toString();
                // The size comes from the image view's current width and height, so the result
                // depends on the view being laid out when the reply arrives; a null bitmap leaves
                // the previous image in place.
                Bitmap bitmap = QrCodeUtils.createQrBitmap(valueToEncode, qrCodeImg.getWidth(), qrCodeImg.getHeight(), true);
                if (null != bitmap) {
                    qrCodeImg.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fetches a first code as soon as the view exists; the refresh icon repeats the same call.
        loadInviteCode();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }
}
