/*
 * Fetches share-device pages from ShareDeviceDataRepo and hands them to a ShareListView on the
 * Android main thread. loadShareList fetches a following page by cursor and sends it to
 * showShareList. refreshShareList fetches the first page and sends it to showMoreShareList, and an
 * EventBus ShareEvent with code 0 also triggers a refresh. Every subscription goes into one
 * CompositeDisposable, so detach cancels them all.
 */
package app.valritor;

import android.content.Context;

import com.qihoo.smarthome.app.features.valritor.model.MyShareModel;

import app.event.EventBus;
import app.sweeper.Logger;
import fragment.base.Presenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;
import com.qihoo.smarthome.app.features.valritor.mysharedata.ShareDeviceDataRepo;

public class SharePresenter implements Presenter {

    private ShareListView view;

    private Context context;

    private CompositeDisposable disposables;

    public SharePresenter(Context context, ShareListView view) {
        this.context = context;
        this.view = view;
        // Registers with the view before any subscription can call back into it.
        view.setPresenter(this);
        disposables = new CompositeDisposable();

        // Listens for the presenter's whole lifetime; only a ShareEvent with code 0 acts, and
        // other events or codes are ignored.
        disposables.add(EventBus.getInstance().observe()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object data) {
                        if(data instanceof ShareEvent) {
                            ShareEvent event = (ShareEvent)data;
                            if(event.getCode() == 0) {
                                refreshShareList(false);
                            }
                        }
                    }
                }));
    }

    @Override
    public void detach() {
        if (disposables != null) {
            // Once disposed, a CompositeDisposable also disposes anything added later, so load or
            // refresh calls after detach deliver nothing.
            disposables.dispose();
        }
    }

    // 加载被分享的设备-我的分享
    public void loadShareList(int nextDevType, int nextOffset) {
        disposables.add(ShareDeviceDataRepo.ShareDeviceDataRepoHolder.INSTANCE.getShareDeviceFromRemote(nextDevType, nextOffset)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MyShareModel>() {
                    @Override
                    public void accept(MyShareModel shareModel) {
                        // A null model is ignored; isBingo decides between showing the page and
                        // showing its error message.
                        if (shareModel != null) {
                            if (shareModel.isBingo()) {
                                view.showShareList(shareModel);
                            } else {
                                view.showError(shareModel.getErrorMsg());
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.showError(throwable.getMessage());
                    }
                }));
    }

    public void refreshShareList(boolean isObtainFromNet) {
        disposables.add(ShareDeviceDataRepo.ShareDeviceDataRepoHolder.INSTANCE.getOnePageShareDeviceFromLocalAndRemote(isObtainFromNet)
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe(new Consumer<MyShareModel>() {
                    @Override
                    public void accept(MyShareModel shareModel) {
                        // Success puts the page in place of the list; a null or non-isBingo
                        // result, or an error, only stops the refresh spinner, and errors are also
                        // logged.
                        if (shareModel != null && shareModel.isBingo()) {
                            view.showMoreShareList(shareModel);
                        } else {
                            view.hideLoading();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.error("zt",throwable.getMessage());
                        view.hideLoading();
                    }
                }));
    }
}
