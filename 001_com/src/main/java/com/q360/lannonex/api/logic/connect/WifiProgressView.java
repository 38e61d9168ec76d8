/*
 * Shows an overall provisioning percentage in tv_wifi_progress, driven by Android CountDownTimers
 * that add one percent per one-second tick. Each step owns a band: Wi-Fi 0–5, channel 5–10, device
 * network 10–90 and bind from 90. SUCCESS snaps the text to the band's top, and bind SUCCESS snaps
 * it to 100. onViewCreated must run first because every update writes to progressText. A single
 * timer field is shared, so starting a new phase's timer replaces the old one.
 */
package com.q360.lannonex.api.logic.connect;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.q360.common.module.bind.step.StepState;
import com.q360.lannonex.R;

public class WifiProgressView implements WifiProgressCallback {
    private Context mContext;
    private TextView progressText;

    @Override
    public void onHidden() {

    }

    private CountDownTimer timer;
    /**
     * A single counter shared by all phases. Each ING sets its band start, and each tick adds one.
     */
    private int progress;

    @Override
    public void onBindStep(StepState visibility) {

        // Cancelling first stops the previous phase's ticks from moving the count after this
        // band's start is set.
        if (timer != null) {
            timer.cancel();
        }
        if (visibility == StepState.ING) {
            progress = 90;
            // About nine ticks carry the text from 90 toward 99. onFinish is empty, so the text
            // stays there until SUCCESS sets 100.
            timer = new CountDownTimer(9000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    progress++;
                    progressText.setText(progress + "%");
                }

                @Override
                public void onFinish() {
                }
            };
            timer.start();
        } else if (visibility == StepState.SUCCESS) {
            progress = 100;
            progressText.setText(progress + "%");
        }

    }

    @Override
    public void onDeviceNetStep(StepState visibility) {
        if (timer != null) {
            timer.cancel();
        }
        if (visibility == StepState.ING) {
            progress = 10;
            // About 80 ticks move 10 toward 90, and onFinish pins 90 whatever the tick count
            // reached.
            timer = new CountDownTimer(80000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    progress++;
                    progressText.setText(progress + "%");
                }

                @Override
                public void onFinish() {
                    progress = 90;
                    progressText.setText(progress + "%");
                }
            };
            timer.start();
        } else if (visibility == StepState.SUCCESS) {
            progress = 90;
            progressText.setText(progress + "%");
        }
    }

    @Override
    public void destroy() {
        // Stops pending ticks from writing to progressText after teardown.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onWifiStep(StepState visibility) {
        if (visibility == StepState.ING) {
            progress = 0;
            // A five-second timer; onFinish pins 5, so the channel band starts where this one
            // ends.
            timer = new CountDownTimer(5000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    progress++;
                    progressText.setText(progress + "%");
                }

                @Override
                public void onFinish() {
                    progress = 5;
                    progressText.setText(progress + "%");
                }
            };
            timer.start();
        } else if (visibility == StepState.SUCCESS) {
            progress = 5;
            progressText.setText(progress + "%");
        }
    }

    @Override
    public void onViewCreated(Context context, View mRoot) {
        ViewGroup progressLayout = (ViewGroup) mRoot.findViewById(R.id.container_progress);
        mContext = context;
        // progressText is looked up inside container_progress, so the layout must contain both
        // ids.
        progressText = (TextView) progressLayout.findViewById(R.id.tv_wifi_progress);
    }

    @Override
    public void onChannelStep(StepState visibility) {
        if (timer != null) {
            timer.cancel();
        }
        if (visibility == StepState.ING) {
            progress = 5;
            // Channel band: counts up from 5, and onFinish pins 10 for the device-network start.
            timer = new CountDownTimer(5000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    progress++;
                    progressText.setText(progress + "%");
                }

                @Override
                public void onFinish() {
                    progress = 10;
                    progressText.setText(progress + "%");
                }
            };
            timer.start();
        } else if (visibility == StepState.SUCCESS) {
            progress = 10;
            progressText.setText(progress + "%");
        }
    }
}
