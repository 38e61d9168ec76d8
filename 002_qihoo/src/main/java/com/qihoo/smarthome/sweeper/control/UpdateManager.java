/*
 * Tracks firmware-update progress for each device, one instance per device id, and notifies
 * registered listeners as progress changes. Progress comes from device reports through
 * setUpdateInfo, from the countdown that startUpdate starts, and, for the models in
 * isSpecialModel, from a local timer that raises progress once the device reports 40. Device
 * reports and timer ticks end in publish, which pushes the listener list through a serialized
 * subject. ListenerNotifier then calls each listener's onStart on the Android main thread.
 * cancelTimer stops both timers when progress reaches 100 or the update is stopped.
 */
package com.qihoo.smarthome.sweeper.control;

import android.text.TextUtils;

import com.qihoo.common.util.Logger;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.UpdateInfo;
import com.qihoo.smarthome.sweeper.net.entity.OTAInfo;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * 按设备管理固件更新的进度状态
 */

public class UpdateManager {
    private String deviceId;
    private String model;
    private OTAInfo.Result otaResult;
    private UpdateInfo updateInfo = new UpdateInfo();
    private boolean updating;
    private io.reactivex.disposables.Disposable timerDisposable;
    /**
     * Auto-progress timer; startAutoProgress starts a new one only when this is null or already
     * disposed, so two never run at once.
     */
    io.reactivex.disposables.Disposable progressDisposable;

    /**
     * Synchronized so listeners can be added and removed from any thread while the list is being
     * copied for notification.
     */
    private List<SweeperListener> listeners = Collections.synchronizedList(new ArrayList<SweeperListener>());
    private PublishSubject<List<SweeperListener>> subject = PublishSubject.create();
    /**
     * Serialized because onNext is called from the countdown's RxJava computation thread and from
     * the main-thread auto-progress timer, and a plain PublishSubject must not receive concurrent
     * calls.
     */
    private io.reactivex.subjects.Subject<List<SweeperListener>> observable = subject.toSerialized();
    private static ConcurrentHashMap<String, UpdateManager> instances = new ConcurrentHashMap<>();

    private UpdateManager(String deviceId) {
        this.deviceId = deviceId;
        // The model is read once here; if the sweeper is not known yet, model stays null and the
        // device follows the default progress rules.
        Sweeper sweeper = SweeperManager.getOrCreate(deviceId).getSweeper();
        if (sweeper != null) {
            model = sweeper.getModel();
        }
        observable.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(ListenerNotifier.getInstance());
    }

    /**
     * 根据deviceid获取一个updatemanager
     */
    public static synchronized UpdateManager getInstance(String deviceId) {
        // The method is synchronized so that two first calls for one id cannot create two
        // managers.
        UpdateManager updateManager = instances.get(deviceId);
        if (updateManager == null) {
            updateManager = new UpdateManager(deviceId);
            instances.put(deviceId, updateManager);
        }

        return updateManager;
    }

    /**
     * 更新监听者
     */
    static void notifyListeners(List listeners) {
        // A copy is iterated, so a listener that adds or removes listeners inside onStart does not
        // disturb the loop.
        Iterator iterator = new ArrayList(listeners).iterator();
        while (iterator.hasNext()) {
            ((SweeperListener)iterator.next()).onStart();
        }
    }

    public void addListener(SweeperListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SweeperListener listener) {
        listeners.remove(listener);
    }

    public void publish() {
        // The live list is emitted, not a snapshot; notifyListeners copies it later on the main
        // thread.
        observable.onNext(listeners);
    }

    public OTAInfo.Result getOtaResult() {
        return otaResult;
    }

    public void setOtaResult(OTAInfo.Result otaResult) {
        this.otaResult = otaResult;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    /**
     * 判断model是不是特殊的，特殊的model走和默认不一样的更新进度逻辑
     */
    public static boolean isSpecialModel(String model) {
        // A null model matches none of these and gets the default path.
        return TextUtils.equals(model, "S5") || TextUtils.equals(model,"S7") ||
                TextUtils.equals(model, "S8") ||
                TextUtils.equals(model, "X90") || TextUtils.equals(model, "T90") || TextUtils.equals(model, "S9") || TextUtils.equals(model, "S6Pro");
    }

    /**
     * 按机型选择更新状态的处理方式，然后通知监听者
     */
    public void setUpdateInfo(UpdateInfo updateInfo) {
        Logger.error("setUpdateInfo(updateInfo=" + updateInfo + ")");

        // The model check runs on every call, so the same device always takes the same branch.
        if (isSpecialModel(model)) {
            setUpdateInfoS5(updateInfo);
        } else {
            setUpdateInfoDefault(updateInfo);
        }
        publish();
    }

    public void setUpdateInfoDefault(UpdateInfo updateInfo) {
        Logger.error("setUpdateInfoDefault(updateInfo=" + updateInfo + ")");
        this.updateInfo = updateInfo;
        // 如果进度是100就关闭更新这个状态
        if (updateInfo.getProgress() == 100) {
            updating = false;
            // Stops the countdown and any auto-progress timer.
            cancelTimer();
        } else {
            updating = true;
        }
    }

    /**
     * 处理一下S5的特殊的更新状态
     *  1. 到达40 打开特殊task
     *  2. 小于40 更新修改
     *  3. 等于100 关闭特殊task
     */
    public void setUpdateInfoS5(UpdateInfo updateInfo) {
        Logger.error("setUpdateInfoS5(updateInfo=" + updateInfo + ")");
        int progress = updateInfo.getProgress();
        if (progress == 100) {
            this.updateInfo = updateInfo;
            updating = false;
            cancelTimer();
        } else {
            updating = true;
            // Reports are taken only up to 40 and only while the stored progress is below 40.
            // Stored 20 and report 35 stores 35; stored 35 and report 60 is ignored. Once 40 is
            // stored, every later report below 100 is ignored and the timer moves the progress.
            if (progress <= 40 && this.updateInfo.getProgress() < 40) {
                this.updateInfo = updateInfo;
                if (progress == 40) {
                    // From 40 to 99 in 33 s by steps of 1: 59 steps, each 33000 / 59 = 559 ms
                    // apart.
                    startAutoProgress(40, 99, 33, 1);
                }
            }
        }
    }

    public boolean isUpdating() {
        return updating;
    }

    public int getProgress() {
        return updateInfo.getProgress();
    }

    public void startUpdate(int minute) {
        Logger.error("startUpdate(minute=" + minute + ")");
        updating = true;
        updateInfo = new UpdateInfo();
        cancelTimer();
        // 100 ticks spread over the given minutes: 10 minutes gives 6000 ms per tick, with the
        // first tick after 1.2 s.
        int interval = minute * 60 * 1000 / 100;
        Logger.error("interval=" + interval);
        // 每隔interval毫秒计时一次，共100次
        timerDisposable = io.reactivex.Observable.interval(1200L, interval, TimeUnit.MILLISECONDS)
                .take(100L)  // 限制数量
                .subscribe(TimerTickConsumer.create(this));
    }

    /**
     * 计时到99时结束更新；到90时若仍没有任何进度也结束更新
     */
    void onTick(Long tick) {
        Logger.verbose("accept(aLong=" + tick + ")");
        // Ticks count from 0, so 99 is the last of the 100.
        if (tick == 99) {
            updating = false;
        }

        if (tick == 90) {
            // At tick 90, if no code and no progress have arrived, the update is treated as over.
            if(updateInfo.getCode() == 0 && updateInfo.getProgress() == 0) {
                updating = false;
            }
        }
        publish();
    }

    public void stopUpdate() {
        Logger.error("stopUpdate()");
        cancelTimer();
        updating = false;
        updateInfo = new UpdateInfo();
    }

    private void cancelTimer() {
        Logger.error("cancelTimer()");
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            timerDisposable = null;
        }

        if (progressDisposable != null && !progressDisposable.isDisposed()) {
            progressDisposable.dispose();
            progressDisposable = null;
        }
    }

    /**
     * 开个定时task
      */
    private synchronized void startAutoProgress(int from, int to, int time, int step) {
        // num is the number of steps and delay the gap in ms between them; the timer emits ticks 1
        // to num on the main thread.
        int num = (to - from) / step;
        int delay = time * 1000 / num;
        Logger.error("startAutoProgress(from=" + from + ", to=" + to + ", time=" + time + ", step=" + step + ")" + " num=" + num + ", delay=" + delay);

        if (progressDisposable == null || progressDisposable.isDisposed()) {
            Logger.error("开启定时器自动走进度");
            long delayMillis = delay;
            progressDisposable = io.reactivex.Flowable.intervalRange(1L, num, delayMillis, delayMillis, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(AutoProgressConsumer.create(this, step));
        }
    }

    final void onAutoProgressTick(int step, Long tick) {
        Logger.error("startAutoProgress -> accetp(aLong=" + tick + ")");
        // The stored UpdateInfo is changed in place. A new object above 40 would be rejected by
        // the S5 rule, but this is the same object, so the increment holds. From 40, the 59 ticks
        // end at 99, and only a device report sets 100.
        int progress = updateInfo.getProgress();
        Logger.error("startAutoProgress -> progress = " + progress);
        if (progress < 100) {
            // Re-enters setUpdateInfo, so each tick goes through the same model rules and
            // publishes.
            updateInfo.setProgress(progress + step);
            setUpdateInfo(updateInfo);
        }
    }
}
