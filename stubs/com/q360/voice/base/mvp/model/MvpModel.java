// Stand-in for the voice base library's MvpModel (com.q360.voice.base.mvp.model), which no registry serves:
// the marker type that the app's models implement, and the callback a model answers through.
package com.q360.voice.base.mvp.model;

import com.q360.voice.base.retrofit.api.Error;

public interface MvpModel {

    interface ResultCallback<T> {
        void success(T result);

        void failure(Error error);
    }
}
