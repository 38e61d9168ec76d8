/*
 * Keeps a registry of PushTerm objects keyed by app id and drives their binding through the
 * OnTermsStateChange listener. onConnected starts a periodic check and asks the listener to bind
 * every term not already bound or binding, while onDisconnected cancels the check and resets each
 * term's state to 0 without notifying anyone. Bind and unbind replies arrive through
 * updateBindState(Message, boolean): a success marks the term bound, or removes it and re-adds it
 * under a new register id when a rebind is pending. Each periodic run collects terms whose package
 * no longer runs the push service and passes them to onTermNeedRemove. Both maps are static, so
 * they are shared by every instance, and listener calls are silently skipped until
 * setTermChangeListener has been called.
 */
package com.qihoo.pushsdk.term;

import android.content.Context;

import com.qihoo.pushsdk.message.Message;
import com.qihoo.pushsdk.utils.AndroidUtils;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.pushsdk.utils.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 管理推送链路的类
 * 负责绑定和解绑
 */
public class PushTermManager implements Runnable {

    private static final String TAG = "PushTermMananger";
    /**
     * Handle of the scheduled run() task, or null while no check is scheduled; stopCheckTerms
     * cancels it through this handle.
     */
    private ScheduledFuture<?> timeHandle;
    private Context mContext;

    /**
     * A constant true, so run() always performs the service check; turning it off makes run() do
     * nothing.
     */
    private static final boolean isEnableTimeCheckAppHeart =true;//是否开启定时检测..

    /**
     * 1 * 60000 ms, so the service check repeats once a minute.
     */
    private static final long checkTermRate = 1 * 60000;//检测rate..

    /**
     * One worker thread, so executions of run() never overlap each other.
     */
    private final ScheduledExecutorService mScheduleExecutor = Executors
            .newSingleThreadScheduledExecutor();

    /**
     * 存放需要查杀或者卸载路由..
     * key是appId..
     */
    private static final Map<String,PushTerm> mInvalidatePushTermMap = new HashMap<>();


    /**
     * 状态变化监听事件
     */
    private OnTermsStateChange onTermsStateChange;

    /**
     * Private so that instances only come from getInstance.
     */
    private PushTermManager(Context context) {
        mContext = context;
    }

    private static PushTermManager mInstance;

    /**
     * Only the context passed on the first call is stored; contexts passed on later calls are
     * ignored.
     */
    public static PushTermManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (PushTermManager.class) {
                if (mInstance == null) {
                    mInstance = new PushTermManager(context);
                }
            }
        }

        return mInstance;
    }

    /**
     * 当服务的链接成功的时候..
     *
     * */
    public void onConnected() {
        LogUtils.d(TAG, "onConnected startPush timeHandle");
        // The first check runs 30 000 ms after connecting, and later checks follow every
        // checkTermRate (60 000 ms), counted from each start.
        timeHandle = mScheduleExecutor.scheduleAtFixedRate(this, 30 * 1000,
                checkTermRate, TimeUnit.MILLISECONDS);
        // Binding is requested right away rather than waiting for the first timed check.
        bindAll();
    }

    /**
     * 当服务断开的时候..
     *
     * */
    public void onDisconnected() {
        LogUtils.d(TAG, "onDisconnected stopCheckTerms");
        stopCheckTerms();
        // Passing false only resets each term to state 0, so the next bindAll will request a bind
        // for every term again.
        unBindAll(false);
    }

    /**
     * 绑定所有的term
     *
     * */
    private void bindAll() {
        LogUtils.d(TAG, "bindAll Term count:" + mPushTermMap.size());
        // Iterates without locking mPushTermMap, unlike the add, get and remove paths.
        for (Map.Entry<String, PushTerm> entry : mPushTermMap.entrySet()) {
            if (onTermsStateChange != null) {
                int status =entry.getValue().getTermState();
                LogUtils.d(TAG, "bindAll PushTerm status:" + status);
                // 3: 已绑定, 1: 绑定中
                if(status==3 || status==1) {
                    LogUtils.d(TAG, "pushTerm is binded or binding,no need bind again");
                } else {
                    onTermsStateChange.onTermNeedBind(entry.getValue());
                }
            }
        }
    }

    /**
     * 解绑所有的term
     *
     * isSendUnbind 是否把这个解绑的通知发送到server上
     * */
    private void unBindAll(boolean isSendUnbind) {
        LogUtils.d(TAG, String.format("unBindAll isSendUnbind:%b", isSendUnbind));
        for (Map.Entry<String, PushTerm> entry : mPushTermMap.entrySet()) {
            if (isSendUnbind) {
                if (onTermsStateChange != null) {
                    onTermsStateChange.onTermNeedUnBind(entry.getValue());
                }
            } else {
                // State 0 is neither 1 nor 3, which is what makes bindAll treat the term as
                // unbound after a reconnect.
                entry.getValue().setTermState(0);
            }
        }
    }

    /**
     * 停止定时检测链路
     *
     * */
    public void stopCheckTerms() {
        LogUtils.d(TAG, "stopCheckTerms");
        if (timeHandle != null) {
            // cancel(true) may interrupt a run already in progress; run() checks the interrupt
            // flag before starting its work.
            timeHandle.cancel(true);
            timeHandle = null;
        }
    }

    /**
     * 以appid...
     * key is appId value is pushTerm
     * */
    private final static Map<String, PushTerm> mPushTermMap = new HashMap<>();

    /**
     * 推送链路对象的添加到管理器中..
     * */
    public void addPushTerm(PushTerm pushTerm) {
        synchronized (mPushTermMap) {
            // The first term registered for an app id is kept, and later terms with the same id
            // are only logged and never bound.
            if (!mPushTermMap.containsKey(pushTerm.getAppId())) {
                LogUtils.d(TAG,
                        String.format("addPushTerm appId%s,packageName:%s,registerId:%s",
                                pushTerm.getAppId(), pushTerm.getPackageName(),
                                pushTerm.getRegisterId()));
                mPushTermMap.put(pushTerm.getAppId(), pushTerm);
                /**开始绑定操作*/ {
                    if (onTermsStateChange != null) {
                        onTermsStateChange.onTermNeedBind(pushTerm);
                    }
                }
            } else {
                LogUtils.d(TAG, String.format("mPushTermMap.containsKey appId:%s,packageName:%s",
                        pushTerm.getAppId(), pushTerm.getPackageName()));
            }
        }
    }

    public void reBindPushTerm(PushTerm pushTerm) {
        if (onTermsStateChange != null) {
            onTermsStateChange.checkAndRebind(pushTerm);
        }else{
            LogUtils.d(TAG,"reBindPushTerm onTermsStateChange != null");
        }
    }

    public final PushTerm getPushTerm(String appid){
        synchronized (mPushTermMap){
            return mPushTermMap.get(appid);
        }
    }

    public void removePushTerm(PushTerm pushTerm) {
        if (onTermsStateChange != null) {
            // The single term is wrapped in a one-entry map because onTermNeedRemove takes a map
            // of terms; the listener is told before the term leaves the registry.
            Map<String, PushTerm> pushTermMap = new HashMap<>();
            pushTermMap.put(pushTerm.getAppId(), pushTerm);
            onTermsStateChange.onTermNeedRemove(pushTermMap);
        }

        synchronized (mPushTermMap) {
            mPushTermMap.remove(pushTerm.getAppId());
        }
    }

    /**
     * 更新bind状态..
     *
     * */
    public void updateBindState(String appId, boolean isBind) {
        synchronized (mPushTermMap) {
            PushTerm pushTerm = mPushTermMap.get(appId);
            if (pushTerm != null) {
                // isBind true marks the term bound (state 3) and records the time; false drops it
                // from the registry.
                if(isBind) {//绑定..
                    LogUtils.d(TAG,String.format("appId:%s,registerId:%s is bind success !!!",appId,pushTerm.getRegisterId()));
                    pushTerm.setIsBind(isBind);
                    pushTerm.setTermState(3);
                    pushTerm.setLastestBindTime(System.currentTimeMillis());
                }else{//解除绑定...
                    LogUtils.d(TAG,"remove the appid:" + appId);
                    mPushTermMap.remove(appId);
                    // When a rebind is flagged and the new register id is non-empty, addPushTerm
                    // re-inserts the term and requests a fresh bind. The lock on mPushTermMap is
                    // re-entered on the same thread, so the nested call does not block.
                    if(pushTerm.isRebind()) {//如果是因为reg引起的重新需要绑定..
                        if (onTermsStateChange != null) {
                            String newRegisterId = pushTerm.getNewRegisterId();
                            if(!TextUtils.isEmpty(newRegisterId)) {
                                pushTerm.setRegisterId(newRegisterId);
                                LogUtils.d(TAG, String.format("need bind again term.registerId:%s", pushTerm.getRegisterId()));
                                addPushTerm(pushTerm);
                            }
                        }
                        // The rebind flag is cleared even when no new register id was available
                        // and the term stays removed.
                        pushTerm.setRebind(false);
                    }
                }
            }
        }
    }

    /**
     * 更新绑定状态..
     *
     * message 必须是绑定回应的message对象..
     * */
    public void updateBindState(Message message,boolean isBind) {
        // The "id" property is used as the key for the registry lookup in the other
        // updateBindState.
        String regId = message.getPropery("id");
        String result = message.getPropery("r");
        LogUtils.d(TAG, String.format("updateBindState appId:%s,result:%s", regId, result));
        if(!TextUtils.isEmpty(result)) {
            if (!TextUtils.isEmpty(regId)) {
                //如果成功的响应..
                if (result.equals("0") ) {
                    LogUtils.d(TAG, String.format("mTermManager.updateBindState(%s,true);", regId));
                    updateBindState(regId, isBind);
                }
            }
        }
    }

    public void setTermChangeListener(OnTermsStateChange termChangeListener) {
        // A null listener is rejected with a RuntimeException, and any listener already set is
        // kept.
        if (termChangeListener != null) {
            this.onTermsStateChange = termChangeListener;
        } else {
            LogUtils.e(TAG, String.format("setTermChangeListener termChangeListener is null"));
            throw new RuntimeException("[************ onTermsStateChange is null !!! ************]");
        }
    }

    /**
     * 检测service是否发生变动
     *
     * */
    private void checkService() {
        LogUtils.d(TAG, "checkService");
        /**
         * 遍历现在注册的注测链路里面是否有service被卸载...*/
        synchronized (mPushTermMap) {
            for (Map.Entry<String, PushTerm> entry : mPushTermMap.entrySet()) {
                // A term counts as alive only if its own package runs a service with exactly this
                // class name.
                boolean isRunning = AndroidUtils.isServiceIsRunning(mContext, "com.qihoo.pushsdk.local.PushTermService", entry
                        .getValue().getPackageName());
                if (!isRunning) {
                    LogUtils.d(TAG, String.format("term appId:%s will be removed,after the unbind", entry.getValue().getAppId()));
                    PushTerm pushTerm =entry.getValue();
                    // Dead terms are only recorded here and stay in mPushTermMap; removal is left
                    // to the listener through run().
                    mInvalidatePushTermMap.put(pushTerm.getAppId(),pushTerm);
                }
            }
        }
    }

    /**
     * 定时检测链路
     *
     * */
    @Override
    public void run() {
        // Every exception is caught and logged, because an exception escaping a
        // scheduleAtFixedRate task would stop all later runs.
        try {
            if (!Thread.currentThread().isInterrupted()) {
                if(isEnableTimeCheckAppHeart) {
                    checkService();
                    if (onTermsStateChange != null) {
                        //上次检测到的是存活的..这一次不存活了..
                        synchronized (mInvalidatePushTermMap) {
                            // The whole invalid-term map is passed while its lock is held.
                            onTermsStateChange.onTermNeedRemove(mInvalidatePushTermMap);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
    }
}
