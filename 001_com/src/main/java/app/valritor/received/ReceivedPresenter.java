/*
 * Presenter for the received-devices screen: it turns view requests into Rx calls on SweeperApi
 * and ShareDeviceDataRepo and reports each outcome to MyReceivedView on the main thread. A full
 * load ends in showDevices or stopRefreshing, a page load in appendDevices or showError, and
 * accept and delete in onShareAccepted and onDeleteResult with a success flag. It also reloads the
 * list when certain share events arrive on the app EventBus. The view must not be null, because
 * the constructor calls setPresenter on it right away.
 */
package app.valritor.received;

import android.content.Context;

import com.qihoo.smarthome.app.features.valritor.model.MyReceivedModel;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;

import com.qihoo.smarthome.app.push.pushevent.ReceivedDeviceShareEvent;

import app.event.EventBus;
import app.sweeper.Logger;
import app.valritor.ShareEvent;

import api.SweeperApi;

import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import fragment.base.Presenter;

import io.reactivex.functions.Consumer;

import io.reactivex.schedulers.Schedulers;

import com.qihoo.smarthome.app.features.valritor.mysharedata.ShareDeviceDataRepo;

/**
 * Every subscription goes into one CompositeDisposable, so detach stops event handling and
 * all pending requests together.
 */
public class ReceivedPresenter implements Presenter{

    private Context context;
    private MyReceivedView view;
    private CompositeDisposable disposables;

    public ReceivedPresenter(Context context, MyReceivedView view) {
        this.context = context;
        this.view = view;
        view.setPresenter(this);
        disposables = new CompositeDisposable();
        // Reloads the list on a ShareEvent with code 1 or on any received-share push; other events are
        // ignored.
        disposables.add(EventBus.getInstance().observe().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object obj) {
                if (obj instanceof ShareEvent) {
                    ShareEvent e = (ShareEvent) obj;
                    if (e.getCode() == 1) {
                        loadReceivedDevices(false);
                    }
                } else if (obj instanceof ReceivedDeviceShareEvent) {
                    loadReceivedDevices(false);
                }
            }
        }));
    }

    @Override
    public void detach() {
        if (null != disposables) {
            // After dispose, the CompositeDisposable also disposes anything added later, so this
            // instance starts no new requests and a fresh presenter is needed.
            disposables.dispose();
        }
    }

    public void acceptShare(final String sn, int devType){
        // The request runs on the io scheduler and its reply is handled on the main thread.
        disposables.add(SweeperApi.getInstance()
                .acceptShare(sn)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ErrorInfo>() {
                    @Override
                    public void accept(ErrorInfo errorInfo) {
                        // Success means a reply that arrives with errno 0; a null reply, a
                        // non-zero errno or an exception all report failure with the same sn.
                        if (null == errorInfo || errorInfo.getErrno() != 0) {
                            view.onShareAccepted(false, sn);
                            return;
                        }

                        view.onShareAccepted(true, sn);
                    }
                },  new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.onShareAccepted(false, sn);
                    }
                })
        );
    }

    public void deleteDevice(final String sn, int devType) {
        disposables.add(SweeperApi.getInstance()
                .deleteShare(sn)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ErrorInfo>() {
                    @Override
                    public void accept(ErrorInfo errorInfo) {
                        // Same success rule as acceptShare, errno 0 only; on success the view
                        // reloads the whole list.
                        if (null == errorInfo || errorInfo.getErrno() != 0) {
                            view.onDeleteResult(false, sn);
                            return;
                        }
                        view.onDeleteResult(true, sn);
                    }
                },  new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.onDeleteResult(false, sn);
                    }
                }));
    }

    public void loadReceivedDevices(boolean withUniId) {
        // There is no subscribeOn here, so the work runs wherever the repository's observable
        // places it. observeOn with delayError true holds back an error until items already
        // emitted are delivered, so a model emitted before a failure still reaches showDevices.
        disposables.add(ShareDeviceDataRepo.ShareDeviceDataRepoHolder.INSTANCE.getOnePageReceivedDeviceFromLocalAndRemote(withUniId)
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe(new Consumer<MyReceivedModel>() {
                    @Override
                    public void accept(MyReceivedModel model) {
                        // A null or unsuccessful model only stops the spinner; the rows and paging
                        // cursor stay unchanged, and no message is shown.
                        if (null == model || !model.isBingo()) {
                            view.stopRefreshing();
                            return;
                        }

                        view.showDevices(model);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Errors are logged and the spinner is stopped, with no message for the
                        // user.
                        Logger.error("zt", throwable.getMessage());
                        view.stopRefreshing();
                    }
                }));
    }

    /**
     * Fetches the page at the given cursor, which the view passes back from the nextDevType and
     * nextOffset of the previous reply.
     */
    public void loadMoreDevices(int nextDevType, int nextOffset) {

        disposables.add(ShareDeviceDataRepo.ShareDeviceDataRepoHolder.INSTANCE.getReceivedDeviceFromRemote(nextDevType, nextOffset)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MyReceivedModel>() {
                    @Override
                    public void accept(MyReceivedModel model) {
                        // A null model produces no callback to the view.
                        if (null == model) {
                            return;
                        }

                        if (model.isBingo()) {
                            view.appendDevices(model);
                        } else {
                            // An unsuccessful model reports its own error message through
                            // showError, which also ends the view's loading state.
                            view.showError(model.getErrorMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.showError(throwable.getMessage());
                    }
                }));
    }
}
