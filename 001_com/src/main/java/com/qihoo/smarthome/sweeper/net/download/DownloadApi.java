/*
 * Fetches a file from a URL given per call; @Streaming leaves the body unbuffered for the caller
 * to read and close.
 */
package com.qihoo.smarthome.sweeper.net.download;

import io.reactivex.Flowable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadApi {
    @GET
    @Streaming
    Flowable<ResponseBody> download(@Url String url);
}
