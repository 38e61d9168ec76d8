package utils;

import com.qihoo.middle.servertime.net.ErrorBundle;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp callback that hands on the body of a 2xx answer as text, and anything else as an
 * ErrorBundle (the HTTP status, or -1 for a transport failure).
 */
public abstract class Callback implements okhttp3.Callback {

    public abstract void success(String source);

    public abstract void failure(ErrorBundle error);

    @Override
    public void onFailure(Call call, IOException e) {
        failure(ErrorBundle.create(-1, e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        ResponseBody body = response.body();
        String text = body == null ? "" : body.string();
        if (response.isSuccessful()) {
            success(text);
        } else {
            failure(ErrorBundle.create(response.code(), text));
        }
    }
}
