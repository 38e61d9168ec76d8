package com.qihoo.pushsdk.local;

/**
 * Commands sent to the push service process with the "cmd" extra.
 */
public class PushTermAgent {

    public enum CrossProcessCmd {
        UpdateAPPForegroundState,
        ToggleFileLog,
        ChangeDispatcherUrl,
        ChangeDispatcherHost,
        ToggleForegroundService
    }
}
