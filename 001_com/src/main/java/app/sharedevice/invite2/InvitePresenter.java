/*
 * Drives the invite screen from two sources: event-bus messages, and network or repository calls.
 * The constructor registers with the view and subscribes to the bus. Send, cancel, refresh and
 * dismiss events map to view calls, and a cancel event shows loading before starting cancelInvite.
 * Every result is delivered on the main thread and reported back through InviteView methods.
 */
package app.sharedevice.invite2;

import android.content.Context;

import fragment.base.Presenter;

import com.qihoo.smarthome.app.features.valritor.model.InviteCancelEvent;
import com.qihoo.smarthome.app.features.valritor.model.InviteSendEvent;
import com.qihoo.smarthome.app.features.valritor.model.ShareUserModel;
import com.qihoo.smarthome.app.features.valritor.permissionmanage.NewDeviceWebModel;

import app.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import inviteevent.DismissEvent;
import events.InviteRefreshEvent;

import com.qihoo.smarthome.app.util.net.WebServiceHelper;

import share.ShareApi;
import com.qihoo.smarthome.app.features.valritor.mysharedata.ShareDeviceDataRepo;

import app.sweeper.Logger;

/**
 * Links bus events and share-list requests to an InviteView, holding every subscription in one
 * container so detach() ends them together.
 */
public class InvitePresenter implements Presenter {

    private Context context;

    /**
     * Created in the constructor. Once detach disposes it, any subscription added later by
     * cancelInvite or loadShareUsers is disposed at once, as RxJava's CompositeDisposable does.
     */
    private CompositeDisposable disposables;

    private InviteView view;


    /**
     * Registers itself through setPresenter before subscribing, so the view already holds this
     * presenter when the first bus event arrives; event types not listed are ignored.
     */
    public InvitePresenter(Context context , InviteView inviteView) {

        this.context = context;
        this.view = inviteView;
        this.view.setPresenter(this);

        disposables = new CompositeDisposable();
        disposables.add(EventBus.getInstance().observe()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        if (o instanceof InviteSendEvent){
                            view.showInviteDialog();
                        } else if(o instanceof InviteCancelEvent){
                            InviteCancelEvent event = (InviteCancelEvent) o;
                            view.showLoading();
                            cancelInvite(event.mSn , event.mDevType , event.mFamilyQid , event.mPhoneNum);
                        } else if(o instanceof InviteRefreshEvent){
                            view.refreshShareUsers();
                        } else if(o instanceof DismissEvent){
                            view.hideInviteDialog();
                        }
                    }
                }));


    }

    @Override
    public void detach() {
        if(disposables != null){
            disposables.dispose();
        }

    }

    /**
     * Sends the cancel request on an io thread. A null response, one where isBingo() is false, or
     * any error counts as failure. Each path calls showCancelResult, which also ends the loading
     * the bus handler showed.
     */
    public void cancelInvite(String sn, int devtype, String familyQid , String phone){
        disposables.add(WebServiceHelper.WebServiceHelperHolder.INSTANCE.getWebservice(ShareApi.class)
        .cancelInvite(devtype , 2 , sn , familyQid , phone)
        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<NewDeviceWebModel>() {
            @Override
            public void accept(NewDeviceWebModel newDeviceWebModel) {
                if(newDeviceWebModel != null && newDeviceWebModel.isBingo()){
                    view.showCancelResult(true);

                }else {
                    view.showCancelResult(false);
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {

                view.showCancelResult(false);
            }
        }));
    }

    /**
     * 加载拥有某台设备权限的用户列表
     */
    public void loadShareUsers(int devType,String sn){
        // Each model the repository emits is handled in turn: an isBingo() model is shown, and
        // anything else only hides loading. The true flag to observeOn delays an error until items
        // already queued are delivered; the error then hides loading and logs its message.
        disposables.add(ShareDeviceDataRepo.ShareDeviceDataRepoHolder.INSTANCE.getShareUserListFromLocalAndRemote(devType, sn)
                .observeOn(AndroidSchedulers.mainThread(),true)
                .subscribe(new Consumer<ShareUserModel>() {
                    @Override
                    public void accept(ShareUserModel model) {
                        if(model != null && model.isBingo()){
                            view.showShareUsers(model);
                        }else {
                            view.hideLoading();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.hideLoading();
                        Logger.error("zt" , throwable.getMessage());
                    }
                }));
    }

}
