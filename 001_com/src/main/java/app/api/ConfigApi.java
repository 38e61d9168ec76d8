/*
 * Declares Retrofit GET endpoints for JSON configuration files served under ApiClient.baseUrl.
 * ApiClient.createService turns the interface into a proxy whose methods return RxJava2 streams
 * that send the request when subscribed. Every path begins with '/', so it resolves against the
 * host root and any path part of baseUrl is dropped.
 */
package app.api;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import com.google.gson.JsonObject;
import com.qihoo.smarthome.sweeper.entity.CommonConfig;
import com.qihoo.smarthome.sweeper.entity.ConsumableInfo;
import com.qihoo.smarthome.sweeper.entity.DevImgInfo;
import com.qihoo.smarthome.sweeper.entity.DevTypeInfo;
import com.qihoo.smarthome.sweeper.entity.GudieInfo;
import com.qihoo.smarthome.sweeper.net.entity.CommonConfigInfo;

import retrofit2.http.GET;
import retrofit2.http.Path;

import java.util.List;
import java.util.Map;

public interface ConfigApi {
    @GET(value = "/clean/guide.json")
    Flowable<List<GudieInfo>> getGuides();

    /**
     * The lang value is inserted right after the file stem with no separator, so "_en" requests
     * /clean/consumable_en.json.
     */
    @GET(value ="/clean/consumable{lang}.json")
    Flowable<Map<String, Map<String, ConsumableInfo>>> getConsumables(@Path("lang") String lang);

    /**
     * Gson reads a two-level JSON object into nested maps keyed by the outer and inner property
     * names.
     */
    @GET(value = "/clean/modelalias.json")
    Flowable<Map<String, Map<String, String>>> getModelAliases();

    /**
     * Unlike its siblings, this returns an Observable wrapping a raw JsonObject, so the caller
     * parses the fields itself.
     */
    @GET(value ="/clean/errorInfo{lang}.json")
    Observable<JsonObject> getErrorInfo(@Path("lang")String lang);

    @GET(value = "/clean_dev/list{lang}.json")
    Flowable<List<DevTypeInfo>> getDevTypes(@Path("lang") String lang);

    /**
     * postfix is spliced after consume_, so "abc" fetches /clean/consume/consume_abc.json; the
     * result has the same nested map shape as getConsumables.
     */
    @GET(value ="/clean/consume/consume_{postfix}.json")
    Flowable<Map<String, Map<String, ConsumableInfo>>> getConsumableByPostfix(@Path("postfix") String postfix);

    @GET(value = "/app/and_config{lang}.json")
    Flowable<CommonConfig> getAppConfig(@Path("lang") String lang);

    @GET(value = "/app/common_config.json")
    Flowable<CommonConfigInfo> getCommonConfig();

    /**
     * Each top-level JSON key maps to one DevImgInfo.
     */
    @GET(value = "/common/dev_img.json")
	Flowable<Map<String, DevImgInfo>> getDevImages();
}
