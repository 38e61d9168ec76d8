package app.sharedevice.invite2;

import android.content.Context;

import fragment.base.Presenter;

import com.qihoo.smarthome.app.features.valritor.model.InviteCancelEvent;
import com.qihoo.smarthome.app.features.valritor.model.InviteSendEvent;
import com.qihoo.smarthome.app.features.valritor.model.ShareUserModel;
import com.qihoo.smarthome.app.features.valritor.permissionmanage.NewDeviceWebModel;

import app.event.EventBus;

import gc.g_2;

import inviteevent.DismissEvent;
import inviteevent.RefreshEvent;

import net.SweeperApi;

import share.ShareApi;
import share.ShareRepository;

import app.sweeper.Logger;

/**
 * Links bus events and share-list requests to an InviteView, holding every subscription in one
 * container so destroy() ends them together.
 */
public class InvitePresenter implements Presenter {

    private Context context;

    private io.reactivex.disposables.a_2 disposables;

    private InviteView view;


    /**
     * Registers itself on the view through setPresenter, so building one is enough to wire it up,
     * and at once subscribes to bus events on the main scheduler.
     */
    public InvitePresenter(Context context , InviteView inviteView) {

        this.context = context;
        this.view = inviteView;
        this.view.setPresenter(this);

        disposables = new io.reactivex.disposables.a_2();
        disposables.b(EventBus.getInstance().observe()
                .O(ec.a_2.a())
                .g0(new g_2<Object>() {
                    @Override
                    public void accept(Object o) {
                        // Send opens the invite dialog, Cancel shows loading and revokes the
                        // share, Refresh reloads the list, Dismiss closes the dialog; other events
                        // are ignored.
                        if (o instanceof InviteSendEvent){
                            view.showInviteDialog();
                        } else if(o instanceof InviteCancelEvent){
                            InviteCancelEvent event = (InviteCancelEvent) o;
                            view.showLoading();
                            cancelInvite(event.mSn , event.mDevType , event.mFamilyQid , event.mPhoneNum);
                        } else if(o instanceof RefreshEvent){
                            view.refreshShareUsers();
                        } else if(o instanceof DismissEvent){
                            view.hideInviteDialog();
                        }
                    }
                }));


    }

    @Override
    public void destroy() {
        // Disposes the whole container, so subscriptions added later by cancelInvite or
        // loadShareUsers are ended too.
        if(disposables != null){
            disposables.d();
        }

    }

    /**
     * Runs the cancel request on a background scheduler and reports on the main thread; a null
     * reply, a reply that is not bingo, and an error all end as showCancelResult(false).
     */
    public void cancelInvite(String sn, int devtype, String familyQid , String phone){
        disposables.b(SweeperApi.create(ShareApi.class)
        .cancelShare(devtype , 2 , sn , familyQid , phone)
        .Q(lc.a_2.b()).D(ec.a_2.a())
        .M(new g_2<NewDeviceWebModel>() {
            @Override
            public void accept(NewDeviceWebModel newDeviceWebModel) {
                if(newDeviceWebModel != null && newDeviceWebModel.isBingo()){
                    view.showCancelResult(true);

                }else {
                    view.showCancelResult(false);
                }

            }
        }, new g_2<Throwable>() {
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
        // A model that is not bingo, or null, only hides loading, so the list already shown stays
        // as it was.
        disposables.b(ShareRepository.Holder.instance.getShareUserList(devType, sn)
                .E(ec.a_2.a(),true)
                .M(new g_2<ShareUserModel>() {
                    @Override
                    public void accept(ShareUserModel model) {
                        if(model != null && model.isBingo()){
                            view.showShareUsers(model);
                        }else {
                            view.hideLoading();
                        }
                    }
                }, new g_2<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.hideLoading();
                        Logger.error("zt" , throwable.getMessage());
                    }
                }));
    }

}
