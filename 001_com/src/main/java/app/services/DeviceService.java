/*
 * Declares the device operations an implementation provides: sending a key/value command for a
 * product, looking up product configuration and style, scanning, connecting, opening H5 actions,
 * fetching a token and building network send info from Wi-Fi credentials. Asynchronous results
 * come back through ITaskCallback. Because it extends BasePresenter, ServiceHub can create an
 * implementation and store it by type.
 */
package app.services;

import android.app.Activity;

import com.q360.common.module.api.ITaskCallback;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.FCDeviceConResInfo;
import com.q360.common.module.api.bean.H5ActionInfo;
import com.q360.common.module.api.bean.StyleFormat;
import com.q360.common.module.sender.bean.FCSendNetInfo;
import com.q360.common.module.services.IUserService;

import component.BasePresenter;

public interface DeviceService  extends IUserService ,BasePresenter {

    void sendCommand(String productId, String key, String value, ITaskCallback iTaskCallback);

    DeviceConfInfo2 getDeviceConfig(String productId);

    StyleFormat getStyleFormat();

    void startScan(Activity activity);

    String getAccountId();

    void connectDevice(String productId, ITaskCallback<FCDeviceConResInfo> callback);

    void openH5Action(Activity activity, H5ActionInfo fcDeviceConResInfo);

    void requestToken(ITaskCallback<String> callback);

    FCSendNetInfo buildSendNetInfo(String ssid, String bssid, String passwd);
}
