/*
 * Callback that keeps the raw OkHttp Response from onResponse so that the later main-thread
 * onSuccess can hand it, with the body, to handleSuccess.
 */
package com.q360.lannonex.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public abstract class ConfigCallback extends NetCallback
{
  private Response lastResponse;

  @Override
  public void onResponse(Call call, Response response) throws IOException
  {
    lastResponse = response;
    super.onResponse(call, response);
  }

  @Override
  public void onSuccess(String body) {
    handleSuccess(body, lastResponse);
  }

  public abstract void handleSuccess(String body, Response response);
}
