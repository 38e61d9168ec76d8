package valritor;

import android.content.Context;

import api.SweeperApi;

import com.qihoo.smarthome.app.features.valritor.permissionmanage.NewDeviceWebModel;

import fragment.base.Presenter;
import gc.g_2;
import share.ShareApi;

public class ValriTorPresenter implements Presenter {

    private Context context;
    private ValriTorView view;
    /**
     * Holds the in-flight subscriptions so onDestroy can release them together.
     */
    private io.reactivex.disposables.a_2 disposables;

    public ValriTorPresenter(Context context, ValriTorView view) {
        this.context = context;
        this.view = view;
        // The view gets its presenter here, so constructing this object is enough to wire it up.
        this.view.setPresenter(this);
        disposables = new io.reactivex.disposables.a_2();
    }

    @Override
    public void onDestroy() {
        if (disposables != null) {
            // Releases pending requests, so no result reaches a view that has already been torn
            // down.
            disposables.d();
        }
    }

    public void deleteShareUser(String sn, int produceType, String familyQid, String Account) {
        // The constant 2 is passed through as the second argument to cancelInvite. The result is
        // delivered to the view as true only when the response is non-null and isBingo() is true.
        // An empty response or any error reports false.
        disposables.b(SweeperApi.create(ShareApi.class)
                .cancelInvite(produceType, 2, sn, familyQid, Account)
                .Q(lc.a_2.b())
                .D(ec.a_2.a())
                .M(new g_2<NewDeviceWebModel>() {
                    @Override
                    public void accept(NewDeviceWebModel webModel) {
                        if(webModel != null && webModel.isBingo()){
                            view.onDeleteShareResult(true);
                        }else{
                            view.onDeleteShareResult(false);
                        }
                    }
                }, new g_2<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.onDeleteShareResult(false);
                    }
                }));
    }
}
