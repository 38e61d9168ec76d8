/*
 * Callback for a call whose result is a StreamHeader subtype: success, error info, exception, or
 * finish.
 */
package callback;

import app.codec.StreamHeader;

import com.qihoo.middle.lib.protocol.ErrorInfo2;

public interface Callback2<E extends StreamHeader> {
    void onFinish();

    void onSuccess(E t);

    void onResponse(ErrorInfo2 errorInfo2);

    void onFailure(Exception e);
}
