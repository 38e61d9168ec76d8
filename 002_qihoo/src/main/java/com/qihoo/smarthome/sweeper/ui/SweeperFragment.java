package com.qihoo.smarthome.sweeper.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.entity.MapInfo;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Base of the screens that show one robot. The robot's serial number comes in the "sn" argument;
 * its SweeperController calls the hooks below on the main thread when the robot's data changes or
 * a command is sent, answered, refused or timed out. Each hook does nothing by default.
 */
public class SweeperFragment extends BaseFragment {
    protected String sn;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            sn = args.getString("sn");
        }
    }

    /** The robot's name or sharing role changed. */
    public void onTitleChanged() {
    }

    /** The robot reported a new cleaning state. */
    public void onStateChanged() {
    }

    /** The robot reported a new battery level. */
    public void onBatteryChanged() {
    }

    /** The robot went online or offline. */
    public void onOnline() {
    }

    /** A command was sent. */
    public void onStatusChanged(String cmd, String taskid) {
    }

    /** A command was refused by the server or could not be sent. */
    public void onCommandResult(String cmd, int code, String msg, String taskid) {
    }

    /** The robot answered a command. */
    public void onDataReceived(String cmd, String data, String taskid) {
    }

    /** A command got no answer in time. */
    public void onNotify(String cmd, String taskid) {
    }

    /** The robot reported a new map. */
    public void onMapInfo(MapInfo mapInfo) {
    }

    /** The robot's map and path were cleared (a new cleaning run starts from scratch). */
    public void onSweeperReset() {
    }

    /** Called just before the screen asks the robot to start or continue a sweep. */
    public void beforeStartSweep() {
    }

    /** Task ids of the commands this screen sent that the server accepted. */
    private final Set<String> sentCommands = new HashSet<>();

    /**
     * Sets the title and the back button of the screen's title bar (the views inside
     * R.id.layout_common_title); does nothing where the layout has none.
     */
    public void setupTitleBar(View parent, CharSequence titleText, boolean showPlus) {
        View layout = parent != null ? parent.findViewById(R.id.layout_common_title) : null;
        if (layout == null) {
            return;
        }
        TextView textTitle = layout.findViewById(R.id.text_title);
        if (textTitle != null) {
            textTitle.setText(titleText);
        }
        View back = layout.findViewById(R.id.image_back);
        if (back != null) {
            back.setOnClickListener(v -> closeActivity());
        }
        View plus = layout.findViewById(R.id.image_plus);
        if (plus != null) {
            plus.setVisibility(showPlus ? View.VISIBLE : View.GONE);
            plus.setOnClickListener(v -> onPlusAction());
            plusButton = plus;
        }
    }

    /** The title bar's back button: closes the screen (a page may hand back its result first). */
    public void closeActivity() {
        if (getActivity() instanceof Activity) {
            getActivity().finish();
        }
    }

    private View plusButton;

    /** The title bar's plus button was tapped. */
    public void onPlusAction() {
    }

    /** Shows or hides the title bar's plus button once setupTitleBar has found it. */
    public void setPlusVisible(boolean visible) {
        if (plusButton != null) {
            plusButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public String getStringFormatted(int resId, Object... args) {
        return getString(resId, args);
    }

    /**
     * Sends one command to the robot and returns its fresh task id; the server's answer comes to
     * onErrorInfo, a failure to send to onFailure. Results after the view is gone are dropped.
     */
    public final String sendCommand(String cmd, String data) {
        String taskid = UUID.randomUUID().toString();
        CleanClient.getCleanApi().sendCommandWithTask(sn, cmd, data, taskid)
                .compose(observeEvent(Event.DESTROY_VIEW))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SweeperErrorConsumer.create(this, cmd, data, taskid),
                        SweeperThrowableConsumer.create(this, cmd));
        return taskid;
    }

    /** The server's answer to the command sendCommand sent. */
    void onCommandResponse(String cmd, String data, String taskid, ErrorInfo info) {
        if (info.getErrno() == 0) {
            sentCommands.add(taskid);
            SweeperManager.getOrCreate(sn).addTask(taskid, "cmd=" + cmd + ", data=" + data);
        }
        onErrorInfo(cmd, info, taskid);
    }

    /** The command sendCommand sent did not reach the server. */
    void onCommandError(String cmd, Throwable e) {
        onFailure(cmd, e);
    }

    /** True when the server accepted the command with this task id, sent by sendCommand. */
    public boolean isCommandSent(String taskid) {
        return sentCommands.contains(taskid);
    }

    /** The server answered a command sent by sendCommand (errno 0 is success). */
    public void onErrorInfo(String cmd, ErrorInfo errorInfo, String taskid) {
    }

    /** A command sent by sendCommand could not reach the server. */
    public void onFailure(String cmd, Throwable e) {
    }
}
