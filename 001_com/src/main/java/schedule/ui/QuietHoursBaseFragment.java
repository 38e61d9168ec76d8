/*
 * Holds the timer and quiet-hours strategy lists shared by the quiet-hours screens, plus the
 * command handling they rely on. Subclasses call requestCleaning to send command "21002" and then
 * call startRefreshTimer when it succeeds. If cancelRefresh does not dispose that timer within 30
 * seconds, onRefreshTimeout fires. When the tracked request finishes with errno 212, the list is
 * fetched through SweeperApi instead and passed on as a "get" result. applySetting sends both
 * lists back to the device, and finishWithResult returns them to the calling screen.
 */
package schedule.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.sweeper.Logger;
import app.sweeper.control.FirmwareUpdateFragment;

import api.SweeperApi;

import io.reactivex.Observable;

import com.google.gson.Gson;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.entity.SweepStrategy;
import com.qihoo.smarthome.sweeper.entity.SweepStrategyList;
import com.qihoo.smarthome.sweeper.entity.SweepStrategyListData;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.net.entity.Head;
import com.qihoo.smarthome.sweeper.service.SweeperMessageHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.schedulers.Schedulers;

public class QuietHoursBaseFragment extends FirmwareUpdateFragment {
    protected ArrayList<SweepStrategy> timerStrategies;
    protected ArrayList<SweepStrategy> quietHoursStrategies;

    /**
     * Read from the "defaultItem" argument; stays false when the argument is absent or no
     * arguments were given.
     */
    protected boolean defaultItem;
    /**
     * Stays -1 when the "mapId" argument is absent; it stays 0 when there are no arguments at all.
     */
    protected long mapId;

    /**
     * Task id returned for the last "21002" request; onCommandFinished compares each finishing
     * task against it.
     */
    private String cleanTaskId;

    /**
     * Pending 30-second timeout started by startRefreshTimer; null until the first start.
     */
    private Disposable refreshDisposable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            defaultItem = args.getBoolean("defaultItem", false);
            mapId = args.getLong("mapId", -1);
        }
    }

    /**
     * Sends one "21001" command whose JSON body is a single list with the timers first and the
     * quiet-hours entries after them. A null list contributes nothing, so if both are null an
     * empty list is sent. Returns the task id from sendCommand.
     */
    protected String applySetting() {
        Logger.error("applySetting()");
        Logger.error("applySetting -> mTimerList=" + timerStrategies);
        Logger.error("applySetting -> mQuietHoursList=" + quietHoursStrategies);

        ArrayList<SweepStrategy> list = new ArrayList<>();
        if (timerStrategies != null) {
            list.addAll(timerStrategies);
        }

        if (quietHoursStrategies != null) {
            list.addAll(quietHoursStrategies);
        }

        return sendCommand("21001", new Gson().toJson(new SweepStrategyList(list)));
    }

    protected void cancelRefresh() {
        if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
            refreshDisposable.dispose();
        }
    }

    /**
     * Puts both lists under the "timer" and "quiethours" extras, the keys QuietHoursListFragment
     * reads in onActivityResult, then closes the activity.
     */
    public void finishWithResult() {
        Intent data = new Intent();
        data.putExtra("timer", timerStrategies);
        data.putExtra("quiethours", quietHoursStrategies);
        setResult(Activity.RESULT_OK, data);
        finishActivity();
    }

    protected void requestCleaning() {
        cleanTaskId = sendCommand("21002", "");
    }

    @Override
    @SuppressLint("CheckResult")
    public void onCommandFinished(String cmd, ErrorInfo errorInfo, String taskid) {
        // Only the tracked request finishing with errno 212 falls back to the HTTP settings fetch.
        // The subscription ends with the view, runs the call on the io scheduler and delivers on
        // the main thread. Any error is reported through onCommandFailure with the original
        // command code.
        if (TextUtils.equals(cleanTaskId, taskid) && errorInfo.getErrno() == 212) {
            SweeperApi.getInstance().getSetting(serialNumber, "cleaningStrategy")
                    .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW)).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(strategy -> onStrategyListResult(taskid, cmd, strategy),
                            throwable -> onRefreshError(cmd, throwable));
        }
    }

    private void onStrategyListResult(String taskid, String cmd, Head<SweepStrategyListData> head) {
        // errno 0 with null data does nothing; any other errno is reported as a failure of cmd.
        if (head.getErrno() == 0) {
            SweepStrategyListData strategy = head.getData();
            if (strategy != null) {
                SweeperMessageHandler.handleCleanStrategy(taskid, serialNumber, "get", strategy.getSweepStrategyList());
            }
        } else {
            onCommandFailure(cmd, new RuntimeException("empty data!"));
        }
    }

    protected void startRefreshTimer() {
        // Each start overwrites refreshDisposable, so cancelRefresh acts on the latest timer. The
        // tick runs on the main thread and is dropped once the view is destroyed.
        refreshDisposable = Observable.timer(30L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
                .subscribe(aLong -> onRefreshTick(aLong));
    }

    private void onRefreshError(String cmd, Throwable throwable) {
        onCommandFailure(cmd, throwable);
    }

    private void onRefreshTick(Long t) {
        onRefreshTimeout();
    }

    /**
     * Empty hook run 30 seconds after startRefreshTimer; the subclasses override it to show their
     * failure state.
     */
    public void onRefreshTimeout() {

    }
}
