/*
 * Handles the rename request started by BindingSuccessFragment.submitName. On success it schedules
 * a RenameRefresher 500 ms later on the name field. On a server failure or a network error it only
 * shows a toast, leaving the user on the page to try again.
 */
package app.sweeper.bind;

import android.widget.Toast;

import com.qihoo.smarthome.sweeper.net.clean.ErrorInfoObserver;

import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;

class RenameCallback extends ErrorInfoObserver<ErrorInfo> {
    final BindingSuccessFragment fragment;
    final String name;

    @Override
    public void onSuccess(ErrorInfo data) {
        super.onSuccess(data);
        fragment.nameInput.postDelayed(new RenameRefresher(this), 500);
    }

    @Override
    public void onFailed(ErrorInfo info) {
        super.onFailed(info);
        ToastUtils2.show(fragment.getContext(), fragment.getStringSafe(R.string.modify_name_failed) + ":" + info.getErrmsg(), Toast.LENGTH_LONG);
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        ToastUtils2.show(fragment.getContext(), fragment.getStringSafe(R.string.error_network_anomaly_retry_later), Toast.LENGTH_LONG);
    }

    RenameCallback(BindingSuccessFragment fragment, String name) {
        this.fragment = fragment;
        this.name = name;
    }
}
