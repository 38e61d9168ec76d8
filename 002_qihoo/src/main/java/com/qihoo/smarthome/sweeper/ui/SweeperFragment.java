package com.qihoo.smarthome.sweeper.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.qihoo.smarthome.sweeper.common.BaseFragment;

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
}
