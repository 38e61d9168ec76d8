/*
 * Base OkHttp Callback that turns network results into onSuccess or onError calls, both posted to
 * the main thread. A transport failure becomes error 800 and a null response becomes -1. The body
 * is read on the calling thread. Codes 200–299 and 400–499 then go to parseResponse, which needs a
 * JSON object body, logs its reqid, code and msg fields when present, and calls onSuccess. Any
 * other code gives onError with the HTTP code and the body.
 */
package com.q360.lannonex.http;

import android.os.Handler;
import android.os.Looper;

import com.q360.voice.base.retrofit.api.Error;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

import lannonex.LannoNexLogger;

public abstract class NetCallback
implements Callback
{
  private Handler mainHandler;

  public NetCallback()
  {
    // Bound to the main looper, so subclass callbacks run on the UI thread whichever thread OkHttp
    // calls from.
    mainHandler = new Handler(Looper.getMainLooper());
  }

  private static Error createError(int code, String message) {
    return Error.create(code, message);
  }

  public abstract void onError(Error error);

  @Override
  public void onFailure(Call call, final IOException e) {
    final String requestUrl = call.request().url().toString();
    this.mainHandler.post(new Runnable() {
      public void run() {
        LannoNexLogger.error(String.format("请求url：%s\nFailure：%s", new Object[] { requestUrl, e.getMessage() 
     }));
        NetCallback.this.onError(NetCallback.createError(800, e.getMessage()));
      }
    });
  }

  @Override
  public void onResponse(Call call, final Response response) throws IOException {
    final String requestUrl = call.request().url().toString();

    if (response == null) {
      this.mainHandler.post(new Runnable() {
        public void run() {
          LannoNexLogger.error(String.format("请求url：%s\nFailure：%s", new Object[] { requestUrl, "response error, check server api" 
       }));
          NetCallback.this.onError(NetCallback.createError(-1, "response error, check server api"));
        }
      });
      return;
    }
    final int code = response.code();
    // Read here, off the main thread, because string() blocks on I/O and an OkHttp body can be
    // consumed only once.
    final String body = response.body().string();
    LannoNexLogger.debug(String.format("请求url：%s\n All http code:%d, Response：%s", new Object[] { requestUrl, Integer.valueOf(code), body 
     }));

    this.mainHandler.post(new Runnable() {
      public void run() {
        if (code == 200) {
          NetCallback.this.parseResponse(body, requestUrl, code);
        }
        else if (((code > 200) && (code <= 299)) || ((code >= 400) && (code <= 499) 
         )) {
          NetCallback.this.parseResponse(body, requestUrl, code);
        } else {
          LannoNexLogger.error(String.format("请求url：%s\nFailure：%s", new Object[] { requestUrl, body 
           }));
          NetCallback.this.onError(NetCallback.createError(code, body));
        }
      }
    });
  }

  private void parseResponse(String body, String requestUrl, int code) {
    try {
      JSONObject jsonObject = new JSONObject(body);
      StringBuilder builder = new StringBuilder();
      if (jsonObject.has("reqid")) {
        builder.append("reqid");
        builder.append(":");
        builder.append(jsonObject.getString("reqid"));
      }
      if (jsonObject.has("code")) {
        builder.append(" code");
        builder.append(":");
        builder.append(jsonObject.getInt("code"));
      }
      if (jsonObject.has("msg")) {
        builder.append(" msg");
        builder.append(":");
        builder.append(jsonObject.getString("msg"));
      }

      LannoNexLogger.info(String.format("请求url：%s\nSuccess：%s", new Object[] { requestUrl, builder.toString() 
       }));
      onSuccess(body);
    } catch (Exception e) {
      LannoNexLogger.error(String.format("请求url：%s\nFailure：%s", new Object[] { requestUrl, e.getMessage() 
       }));
      onError(createError(code, e.getMessage()));
    }
  }

  public abstract void onSuccess(String body);
}
