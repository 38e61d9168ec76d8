/*
 * Routes event data to a result callback: a String is reported as a failure, a Boolean as a
 * result, and any other type is ignored.
 */
package com.q360.lannonex.api.logic.soundbird;

import events.EventListener;

import com.q360.lannonex.mvp.view.ResultCallback;

public class SoundBirdHelper extends EventListener {


    private ResultCallback presenter;

    public SoundBirdHelper(ResultCallback presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onEvent(int id, Object data) {
        if (data instanceof String) {
            presenter.onFailure((String) data);
        } else if (data instanceof Boolean){
            presenter.onResult(data);
        }
    }

    @Override
    public void onRemoved() {

    }
}
