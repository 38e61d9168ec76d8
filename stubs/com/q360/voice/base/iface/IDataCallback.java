// Stand-in for the voice base library's data callback (com.q360.voice.base.iface.IDataCallback),
// which no registry serves.
package com.q360.voice.base.iface;

import com.q360.voice.base.retrofit.api.Error;

public interface IDataCallback<T> {
    void success(T data);

    void failure(Error error);
}
