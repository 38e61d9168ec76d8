/*
 * Sends the request that stops sharing a device with one user and reports the outcome to its view
 * as a boolean. The constructor registers itself with the view, and each request's subscription is
 * kept in one composite so detach can dispose them all together.
 */
package valritor;

import android.content.Context;

import com.qihoo.smarthome.app.util.net.WebServiceHelper;

import com.qihoo.smarthome.app.features.valritor.permissionmanage.NewDeviceWebModel;

import fragment.base.Presenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import share.ShareApi;

public class ValriTorPresenter implements Presenter {

    private Context context;
    private ValriTorView view;
    private CompositeDisposable disposables;

    public ValriTorPresenter(Context context, ValriTorView view) {
        this.context = context;
        this.view = view;
        this.view.setPresenter(this);
        disposables = new CompositeDisposable();
    }

    @Override
    public void detach() {
        // After dispose, the composite disposes anything later added to it at once, so a request
        // sent after detach is dropped.
        if (disposables != null) {
            disposables.dispose();
        }
    }

    public void deleteShareUser(String sn, int produceType, String familyQid, String Account) {
        // The network call runs on the io scheduler and its result is delivered on the main
        // thread, where the view updates its widgets.
        disposables.add(WebServiceHelper.WebServiceHelperHolder.INSTANCE.getWebservice(ShareApi.class)
                .cancelInvite(produceType, 2, sn, familyQid, Account)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NewDeviceWebModel>() {
                    @Override
                    public void accept(NewDeviceWebModel webModel) {
                        // A null model, or one whose isBingo is false, counts as failure, as does
                        // any error.
                        if(webModel != null && webModel.isBingo()){
                            view.onDeleteShareResult(true);
                        }else{
                            view.onDeleteShareResult(false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.onDeleteShareResult(false);
                    }
                }));
    }
}
