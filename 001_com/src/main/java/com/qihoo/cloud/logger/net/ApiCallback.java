/*
 * Adapts OkHttp's Callback into two abstract hooks that subclasses implement. Every result is
 * posted to a main-Looper Handler, so the hooks run on the UI thread. Transport errors become code
 * 800 with the exception message. Status 200 passes the body text on, and any other status passes
 * its code with the body as the message.
 */
package com.qihoo.cloud.logger.net;

import android.os.Handler;
import android.os.Looper;

import com.qihoo.cloud.logger.LogPrinter;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * HTTP callback that delivers the result on the main thread
 */

public abstract class ApiCallback implements Callback {

    public abstract void onFailure(ErrorBundle errorBundle);

    public abstract void onResponse(String data);

    private Handler handler = new Handler(Looper.getMainLooper());

    public ApiCallback() {

    }

    public void onFailure(Call call, final IOException exception) {
        LogPrinter.d(String.format("请求url：%s\n请求结果：%s", call.request().url().toString(), exception.getMessage()));
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                ApiCallback.this.onFailure(ErrorBundle.create(800, exception.getMessage()));
            }
        });
    }

    public void onResponse(Call call, final Response response) throws IOException {
        if (response == null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    ApiCallback.this.onFailure(ErrorBundle.create(-1, "response error, check server api"));
                }
            });
            return;
        }

        // The body is read here, on the OkHttp thread, because string() does blocking I/O and can
        // be consumed only once; the posted Runnable reuses this text.
        final String data = response.body().string();
        this.handler.post(new Runnable() {
            public void run() {
                if (response.code() == 200) {
                    ApiCallback.this.onResponse(data);
                } else {
                    ApiCallback.this.onFailure(ErrorBundle.create(response.code(), data));
                }

            }
        });
    }

}
