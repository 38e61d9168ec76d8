package app.network;

import rx.ApiCall;

import http.GET;
import http.Streaming;
import http.Url;

import okhttp3.ResponseBody;

/**
 * Fetches any absolute URL, ignoring the base URL.
 */
public interface UrlService {
    /**
     * Streaming hands back the body without reading it into memory, so the caller must read and
     * close it.
     */
    @GET
    @Streaming
    ApiCall<ResponseBody> fetch(@Url String url);
}
