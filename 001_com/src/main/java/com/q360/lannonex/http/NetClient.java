/*
 * Process-wide holder of one OkHttp client with 10-second connect, write and read timeouts and
 * header-level network logging. addHeaders replaces that client with a copy carrying one more
 * HeaderInterceptor.
 */
package com.q360.lannonex.http;

import interceptor.HeaderInterceptor;
import interceptor.HttpLogger;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class NetClient {
  public OkHttpClient.Builder builder;
  private OkHttpClient client;

  private NetClient() {
    init();
  }

  private void init() {
    builder = new OkHttpClient.Builder()
        .addNetworkInterceptor(new HttpLoggingInterceptor(new HttpLogger()).setLevel(
            HttpLoggingInterceptor.Level.HEADERS))
        .connectTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .connectionPool(new ConnectionPool());
    client = builder.build();
  }

  public void addHeaders(Map<String, String> headers) {
    if (headers != null && !headers.isEmpty()) {
      // Each non-empty call stacks another interceptor on the current client, and anyone holding
      // an earlier getClient() result keeps the old client.
      client = client.newBuilder().addInterceptor(new HeaderInterceptor(headers)).build();
    }
  }

  public static NetClient getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public OkHttpClient getClient() {
    return client;
  }

  /**
   * Holder idiom: INSTANCE is built on the first getInstance call, and class loading makes that
   * thread-safe.
   */
  private static class InstanceHolder {
    private static final NetClient INSTANCE = new NetClient();
  }
}
