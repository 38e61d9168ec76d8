/*
 * Sends a device share invitation to a phone number through ShareApi and reports the outcome to a
 * ShareView. The constructor registers the presenter with the view. Each request is kept in a
 * CompositeDisposable so that detach() can cancel pending ones.
 */
package app.share.ui;

import android.content.Context;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import fragment.base.Presenter;
import com.qihoo.smarthome.app.util.net.WebServiceHelper;
import share.ShareApi;

import com.qihoo.smarthome.app.features.valritor.model.PhoneShareResult;

public class SharePresenter implements Presenter {

    private Context context;
    private CompositeDisposable disposables;
    private ShareView view;

    public SharePresenter(final Context context, final ShareView view) {
        this.context = context;
        this.view = view;
        view.setPresenter(this);
        disposables = new CompositeDisposable();
    }

    @Override public void detach() {
        if (null != disposables) {
            disposables.dispose();
        }
    }

    public void shareToPhone(String sn, int devTyep, String phone, String acl) {
        // The call runs on the IO scheduler and results arrive on the main thread, where the view
        // can update its widgets. Success requires isBingo(). Otherwise the server's error text is
        // passed on, and a thrown error passes its message.
        disposables.add(WebServiceHelper.WebServiceHelperHolder.INSTANCE.getWebservice(ShareApi.class)
                .inviteByPhone(devTyep, sn, phone, acl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PhoneShareResult>() {
                    @Override public void accept(final PhoneShareResult shareResult) {
                        if (null != shareResult && shareResult.isBingo()) {
                            view.onShareResult(true, "");
                        } else {
                            view.onShareResult(false, shareResult.getErrorMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override public void accept(final Throwable throwable) {
                        view.onShareResult(false, throwable.getMessage());
                    }
                }));
    }
}
