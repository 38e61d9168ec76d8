/*
 * Callback for an HTTP call: a failure message, an exception, or typed success data.
 */
package unnamed;

import okhttp3.Call;

public interface HttpCallback2<T> {

    void onFail(Call call, String errorMsg);

    void onError(Call call, Exception e);

    void onSuccess(Call call, T data);
}
