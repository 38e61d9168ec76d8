/*
 * OkHttp interceptor, shared through a lazily created instance. It reads each successful response
 * body, logs it with the URL, parses it as ErrorInfo with Gson and hands the result to the
 * listener when one is set. Because reading consumes the body, it rebuilds the response around a
 * new body with the same text. Failed responses are only logged with their status code.
 */
package net.landevex;

import com.google.gson.Gson;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.sweeper.Logger;

public class ErrorInterceptor implements Interceptor {

  private static ErrorInterceptor instance;

  private Gson gson = new Gson();

  private ErrorListener listener;

  public static ErrorInterceptor getInstance() {
    if (instance == null) {
      instance = new ErrorInterceptor();
    }

    return instance;
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    Response response = chain.proceed(request);
    if (response.isSuccessful()) {
      // string() reads the whole body into memory, so large responses are held in full here.
      String responseString = response.body().string();
      Logger.debug("url = " + request.url() + ", responseString=" + responseString);
      // Every successful body is parsed as ErrorInfo whatever it contains, so the listener also
      // sees non-error responses.
      ErrorInfo info = gson.fromJson(responseString, ErrorInfo.class);

      if (listener != null) {
        listener.onErrorInfo(info);
      }

      // the body was consumed above, so hand a fresh copy downstream
      response = response.newBuilder()
              .body(ResponseBody.create(response.body().contentType(), responseString.getBytes()))
              .build();
    } else {
      Logger.debug("url = " + request.url() + ", response error code is " + response.code());
    }

    return response;
  }

  public void setListener(ErrorListener listener) {
    this.listener = listener;
  }

  public interface ErrorListener {
    void onErrorInfo(ErrorInfo info);
  }
}
