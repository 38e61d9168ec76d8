package app.valritor.received;

import com.qihoo.smarthome.app.features.valritor.model.MyReceivedModel;

import fragment.base.MvpView;

/**
 * UI side of the received-shares screen, driven by ReceivedPresenter.
 */
public interface MyReceivedView extends MvpView<ReceivedPresenter> {

    void showDevices(MyReceivedModel model);

    void appendDevices(MyReceivedModel model);

    void stopRefreshing();

    void showError(String message);

    /**
     * Reports the serial number so the view knows which row the result belongs to.
     */
    void onDeleteResult(boolean success, String sn);

    void onShareAccepted(boolean success, String sn);
}
