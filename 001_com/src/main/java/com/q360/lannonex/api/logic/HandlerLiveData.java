/*
 * LiveData that can hold a ModelMsg back so that a burst of messages is spread out. postThrottled
 * schedules setValue through a Handler after either 0 ms or 500 ms, depending on how long ago the
 * previous postThrottled call was made. postValue and setValue pass straight through to
 * MutableLiveData.
 */
package com.q360.lannonex.api.logic;

import android.os.Handler;

import androidx.lifecycle.MutableLiveData;

import com.q360.lannonex.api.bean.ModelMsg;

/**
 * 带节流的LiveData,两次设置值间隔不足500ms时延迟设置
 * @param <T>
 */
public class HandlerLiveData<T> extends MutableLiveData<T> {

    /**
     * Time of the last call; 0 means none yet.
     */
    private long lastTime;
    /**
     * The handler is bound to the Looper of the thread that builds the object, and setValue runs
     * there. LiveData.setValue requires the main thread, so the object must be constructed on it.
     */
    private Handler handler = new Handler();

    public HandlerLiveData() {

    }

    /**
     * 计算节流延迟;
     */
    private long throttleDelay() {
        long curTime = System.currentTimeMillis();
        // Example: calls at 1000 ms and 1200 ms give delays of 0 and 500. lastTime is also updated
        // for delayed calls, so a third call at 1400 ms waits 500 as well.
        long delay = (curTime - lastTime) >= 500 ? 0 : 500;
        lastTime = curTime;
        return delay;
    }

    @Override
    public void postValue(T value) {
        super.postValue(value);
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }

    public void postThrottled(final ModelMsg msg) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setValue((T) msg);
            }
        }, throttleDelay());
    }

}
