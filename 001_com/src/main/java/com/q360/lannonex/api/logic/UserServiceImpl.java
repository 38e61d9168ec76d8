/*
 * Turns each IUserService callback into an Android Message whose what code names the event (1
 * start, 2 error, 3 connect done, 4 bind page finished, 5 bind result, 100 state change, 101
 * bind-success click) and posts it to messageHandler. Calls with more than one argument pack them
 * into a MessageBundle map, while a single int travels boxed in Message.obj. MessageHandler reads
 * the listener lists from LannoNexApi only when a message is handled, and picks targets in
 * priority order: connect listeners first, then connect-state listeners or the auto-scan listener.
 * Bind results go only to bind listeners, and codes 100 and 101 go only to state listeners.
 */
package com.q360.lannonex.api.logic;

import android.os.Handler;
import android.os.Message;

import com.q360.common.module.api.bean.BindData;
import com.q360.common.module.api.bean.TokenInfo;
import com.q360.common.module.services.IBindPage;
import com.q360.common.module.services.IConnectListener;
import com.q360.common.module.services.IConnectStateListener;
import com.q360.common.module.services.IDeviceBindListener;
import com.q360.common.module.services.IUserService;
import com.q360.lannonex.api.LannoNexApi;
import com.q360.lannonex.api.interfaces.IConnectWithMultiSoundListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lannonex.LannoNexLogger;

import util2.CollectionUtils2;

/**
 * Forwards IUserService callbacks to the registered LannoNexApi listeners by posting each one
 * to a Handler, so listeners run on the handler's looper thread, not on the caller's.
 */
public class UserServiceImpl implements IUserService {
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates this
     * object, so that thread must have a Looper (the constructor throws otherwise), and every
     * dispatch below runs on it.
     */
    private Handler messageHandler = new MessageHandler();

    /**
     * Scans connect listeners in list order and returns the first that also implements
     * IConnectWithMultiSoundListener, or null when the list is empty or none match.
     */
    public static IConnectWithMultiSoundListener getMultiSoundListener() {
        List<IConnectListener> connectListeners = LannoNexApi.getInstance().getConnectListeners();
        if (!CollectionUtils2.isEmpty(connectListeners)) {
            for (IConnectListener connectListener : connectListeners) {
                if (connectListener instanceof IConnectWithMultiSoundListener) {
                    return (IConnectWithMultiSoundListener) connectListener;
                }
            }
        }
        return null;
    }

    @Override
    public void bindPageFinished(int pageState) {
        LannoNexLogger.infoWithTag("UserServiceImpl", "bindPageFinished-------- pageState " + pageState);
        // Message.obtain takes a recycled Message from the shared pool; the boxed Integer in obj
        // is unboxed again by the what == 4 branch.
        Message message = Message.obtain();
        message.what = 4;
        message.obj = pageState;
        messageHandler.sendMessage(message);
    }

    @Override
    public void deviceConnectDone(TokenInfo token, IBindPage proxy) {
        LannoNexLogger.infoWithTag("UserServiceImpl", "deviceConnectDone--------");
        // These keys must match the ones the what == 3 branch reads; a mismatched key yields null
        // arguments rather than an error.
        MessageBundle messageBundle = new MessageBundle();
        messageBundle.map.put("token", token);
        messageBundle.map.put("bind_proxy", proxy);
        Message message = Message.obtain();
        message.obj = messageBundle;
        message.what = 3;
        messageHandler.sendMessage(message);
    }

    @Override
    public void deviceConnectError(int code, String msg) {
        LannoNexLogger.infoWithTag("UserServiceImpl", "deviceConnectError-------- errCode " + code + " errMsg " + msg);
        MessageBundle messageBundle = new MessageBundle();
        // The int is boxed to Integer here; the what == 2 branch casts it back with (int), which
        // throws if the entry is missing.
        messageBundle.map.put("err_code", code);
        messageBundle.map.put("err_msg", msg);
        Message message = Message.obtain();
        message.obj = messageBundle;
        message.what = 2;
        messageHandler.sendMessage(message);
    }

    @Override
    public void deviceConnectStart() {
        LannoNexLogger.infoWithTag("UserServiceImpl", "deviceConnectStart--------");
        messageHandler.sendEmptyMessage(1);
    }

    @Override
    public void onClickedBindSuccessBtn() {
        LannoNexLogger.infoWithTag("UserServiceImpl", "onClickedBindSuccessBtn");
        Message message = Message.obtain();
        // Code 101 is routed only to connect-state listeners, never to connect or auto-scan
        // listeners.
        message.what = 101;
        messageHandler.sendMessage(message);
    }

    @Override
    public void onConnectStateChange(int pageState) {
        LannoNexLogger.infoWithTag("UserServiceImpl", "onConnectStateChange-------- pageState " + pageState);
        Message message = Message.obtain();
        // Unlike bindPageFinished, code 100 reaches only connect-state listeners.
        message.what = 100;
        message.obj = pageState;
        messageHandler.sendMessage(message);
    }

    @Override
    public void onResult(BindData bindData, IBindPage bindPage) {
        LannoNexLogger.infoWithTag("UserServiceImpl", "onResult--------");
        MessageBundle messageBundle = new MessageBundle();
        messageBundle.map.put("bind_data", bindData);
        messageBundle.map.put("bind_proxy", bindPage);
        Message message = Message.obtain();
        message.obj = messageBundle;
        message.what = 5;
        messageHandler.sendMessage(message);
    }

    @Override
    public void onBindPageFinished(int pageState) {
        // Shares the what 4 path, so both page-finished callbacks reach listeners identically.
        bindPageFinished(pageState);
    }

    @Override
    public void onConnectedSuccess(TokenInfo tokenInfo, IBindPage bindPage) {
        // Shares the what 3 path, the only connect event that also reaches connect-state
        // listeners, through onConnectedSuccess.
        deviceConnectDone(tokenInfo, bindPage);
    }

    /**
     * Inner Handler that maps each what value to one branch; any other what value is ignored.
     */
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Lists are read at delivery time, so listeners added or removed between posting and
            // handling are respected.
            LannoNexApi apiInstance = LannoNexApi.getInstance();
            List<IConnectListener> connectListeners = apiInstance.getConnectListeners();
            List<IConnectStateListener> stateListeners = apiInstance.getConnectStateListeners();
            int what = msg.what;
            if (what == 1) {
                if (!CollectionUtils2.isEmpty(connectListeners)) {
                    for (IConnectListener connectListener : connectListeners) {
                        connectListener.deviceConnectStart();
                    }
                } else if (CollectionUtils2.isEmpty(stateListeners)) {
                    if (apiInstance.getAutoScanConnectListener() != null) {
                        apiInstance.getAutoScanConnectListener().deviceConnectStart();
                    }
                }
            } else if (what == 2) {
                MessageBundle messageBundle = (MessageBundle) msg.obj;
                int errCode = (int) messageBundle.map.get("err_code");
                String errMsg = (String) messageBundle.map.get("err_msg");
                if (!CollectionUtils2.isEmpty(connectListeners)) {
                    for (IConnectListener connectListener : connectListeners) {
                        connectListener.deviceConnectError(errCode, errMsg);
                    }
                } else if (CollectionUtils2.isEmpty(stateListeners)) {
                    if (LannoNexApi.getInstance().getAutoScanConnectListener() != null) {
                        LannoNexApi.getInstance().getAutoScanConnectListener().deviceConnectError(errCode, errMsg);
                    }
                }
            } else if (what == 3) {
                MessageBundle messageBundle = (MessageBundle) msg.obj;
                TokenInfo tokenInfo = (TokenInfo) messageBundle.map.get("token");
                IBindPage bindPage = (IBindPage) messageBundle.map.get("bind_proxy");
                if (!CollectionUtils2.isEmpty(connectListeners)) {
                    for (IConnectListener connectListener : connectListeners) {
                        connectListener.deviceConnectDone(tokenInfo, bindPage);
                    }
                } else if (!CollectionUtils2.isEmpty(stateListeners)) {
                    for (IConnectStateListener stateListener : stateListeners) {
                        stateListener.onConnectedSuccess(tokenInfo, bindPage);
                    }
                } else if (LannoNexApi.getInstance().getAutoScanConnectListener() != null) {
                    LannoNexApi.getInstance().getAutoScanConnectListener().deviceConnectDone(tokenInfo, bindPage);
                }
            } else if (what == 4) {
                // Unboxes the Integer put by bindPageFinished; the cast throws if obj is not an
                // Integer.
                int pageState = (int) msg.obj;
                if (!CollectionUtils2.isEmpty(connectListeners)) {
                    for (IConnectListener connectListener : connectListeners) {
                        connectListener.bindPageFinished(pageState);
                    }
                } else if (CollectionUtils2.isEmpty(stateListeners)) {
                    if (LannoNexApi.getInstance().getAutoScanConnectListener() != null) {
                        LannoNexApi.getInstance().getAutoScanConnectListener().bindPageFinished(pageState);
                    }
                }
            } else if (what == 5) {
                // Bind listeners are fetched only for code 5; with none registered the result is
                // dropped.
                List<IDeviceBindListener> bindListeners = apiInstance.getBindListeners();
                MessageBundle messageBundle = (MessageBundle) msg.obj;
                BindData bindData = (BindData) messageBundle.map.get("bind_data");
                IBindPage bindPage = (IBindPage) messageBundle.map.get("bind_proxy");
                if (!CollectionUtils2.isEmpty(bindListeners)) {
                    for (IDeviceBindListener bindListener : bindListeners) {
                        bindListener.onResult(bindData, bindPage);
                    }
                }
            } else if (what == 100) {
                int pageState = (int) msg.obj;
                if (!CollectionUtils2.isEmpty(stateListeners)) {
                    for (IConnectStateListener stateListener : stateListeners) {
                        stateListener.onConnectStateChange(pageState);
                    }
                }
            } else if (what == 101) {
                if (!CollectionUtils2.isEmpty(stateListeners)) {
                    for (IConnectStateListener stateListener : stateListeners) {
                        stateListener.onClickedBindSuccessBtn();
                    }
                }
            }
        }
    }

    /**
     * Carries several named arguments through the single Message.obj slot; values are stored as
     * Object, so each reader casts them back to the type the sender put in.
     */
    class MessageBundle {
        Map<String, Object> map = new HashMap<>();
    }
}
