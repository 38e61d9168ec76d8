/*
 * Declares a Retrofit GET that streams the body of any given URL through an Observable.
 */
package app.network;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import okhttp3.ResponseBody;

public interface UrlService {
    @GET
    @Streaming
    Observable<ResponseBody> fetch(@Url String url);
}
