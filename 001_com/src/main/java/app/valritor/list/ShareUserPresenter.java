/*
 * Loads a device's shared users for ShareUserView and hands successful results back on the main
 * thread. The constructor registers this presenter with the view. loadShareUsers subscribes to the
 * repository's local-and-remote stream and tracks each subscription in a CompositeDisposable,
 * which detach disposes.
 */
package app.valritor.list;

import android.content.Context;

import com.qihoo.smarthome.app.features.valritor.model.ShareUserModel;

import app.sweeper.Logger;
import fragment.base.Presenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;
import com.qihoo.smarthome.app.features.valritor.mysharedata.ShareDeviceDataRepo;

/**
 * 查看共享设备用户列表页面的presenter层
 */
public class ShareUserPresenter implements Presenter {
  private ShareUserView view;
  private Context context;

  private CompositeDisposable disposables;

  public ShareUserPresenter(Context context, ShareUserView view) {
    this.context = context;
    this.view = view;
    view.setPresenter(this);
    disposables = new CompositeDisposable();

  }

  @Override
  public void detach() {
    if (disposables != null) {
      // Once disposed, the CompositeDisposable disposes anything added later at once, so loads
      // started after detach never reach the view.
      disposables.dispose();
    }
  }

  public void loadShareUsers(int devType, String sn) {
    disposables.add(ShareDeviceDataRepo.ShareDeviceDataRepoHolder.INSTANCE.getShareUserListFromLocalAndRemote(devType, sn)
            .observeOn(AndroidSchedulers.mainThread(), true)
            .subscribe(new Consumer<ShareUserModel>() {
              @Override
              public void accept(ShareUserModel model) {
                // Null models and models failing isBingo are dropped, leaving the previous list on
                // screen.
                if (model != null && model.isBingo()) {
                  view.onShareUsersLoaded(model);
                }
              }
            }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) {
                // Errors are only logged; the view is not notified.
                Logger.error("zt", throwable.getMessage());
              }
            }));
  }
}
