package app.api;

import cc.ApiCall;
import cc.DelayedTimer;

import com.google.gson.JsonObject;
import com.qihoo.smarthome.sweeper.entity.CommonConfig;
import com.qihoo.smarthome.sweeper.entity.ConsumableInfo;
import com.qihoo.smarthome.sweeper.entity.DevImgInfo;
import com.qihoo.smarthome.sweeper.entity.DevTypeInfo;
import com.qihoo.smarthome.sweeper.entity.GudieInfo;
import com.qihoo.smarthome.sweeper.net.entity.CommonConfigInfo;

import gd.GET;
import gd.Path;

import java.util.List;
import java.util.Map;

/**
 * Retrofit endpoint declarations, resolved against ApiClient.baseUrl. Each method returns a call
 * object that the caller must run; nothing is fetched when the method is invoked.
 */
public interface ConfigApi {
    @GET(value = "/clean/guide.json")
    ApiCall<List<GudieInfo>> getGuides();

    /**
     * The lang value is pasted directly after "consumable", so it must carry any separator it
     * needs. An empty string requests "/clean/consumable.json".
     */
    @GET(value ="/clean/consumable{lang}.json")
    ApiCall<Map<String, Map<String, ConsumableInfo>>> getConsumables(@Path("lang") String lang);

    @GET(value = "/clean/modelalias.json")
    ApiCall<Map<String, Map<String, String>>> getModelAliases();

    /**
     * Unlike its siblings, this returns a DelayedTimer wrapping a raw JsonObject, so the caller
     * parses the fields itself.
     */
    @GET(value ="/clean/errorInfo{lang}.json")
    DelayedTimer<JsonObject> getErrorInfo(@Path("lang")String lang);

    @GET(value = "/clean_dev/list{lang}.json")
    ApiCall<List<DevTypeInfo>> getDevTypes(@Path("lang") String lang);

    /**
     * postfix fills the "consume_" file name, e.g. "abc" requests
     * "/clean/consume/consume_abc.json".
     */
    @GET(value ="/clean/consume/consume_{postfix}.json")
    ApiCall<Map<String, Map<String, ConsumableInfo>>> getConsumableByPostfix(@Path("postfix") String postfix);

    @GET(value = "/app/and_config{lang}.json")
    ApiCall<CommonConfig> getAppConfig(@Path("lang") String lang);

    @GET(value = "/app/common_config.json")
    ApiCall<CommonConfigInfo> getCommonConfig();

    @GET(value = "/common/dev_img.json")
	ApiCall<Map<String, DevImgInfo>> getDevImages();
}
