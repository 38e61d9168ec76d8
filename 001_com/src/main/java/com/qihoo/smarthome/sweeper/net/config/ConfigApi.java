/*
 * Declares Retrofit GET endpoints that fetch JSON configuration files: error texts, ads, device
 * images and types, consumables, guides, model aliases, share activity and voice packets. Paths
 * with a lang or postfix segment splice the caller's string straight into the file name. errorInfo
 * returns an RxJava Observable and every other method returns a Flowable. DownloadService.create
 * accepts any interface, this one included.
 */
package com.qihoo.smarthome.sweeper.net.config;

import com.qihoo.smarthome.sweeper.entity.AdMainInfo;
import com.qihoo.smarthome.sweeper.entity.CommonConfig;
import com.qihoo.smarthome.sweeper.entity.ConsumableInfo;
import com.qihoo.smarthome.sweeper.entity.DevImgInfo;
import com.qihoo.smarthome.sweeper.entity.DevTypeInfo;
import com.qihoo.smarthome.sweeper.entity.GudieInfo;
import com.qihoo.smarthome.sweeper.entity.ShareActInfo;
import com.qihoo.smarthome.sweeper.entity.VoicePacket;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ConfigApi {
    /**
     * The leading slash resolves the path against the host root, so any path part of the base URL
     * is dropped. {lang} directly follows errorInfo with no separator, e.g. lang "_en" yields
     * /clean/errorInfo_en.json.
     */
    @GET("/clean/errorInfo{lang}.json")
    Observable<Map<Integer, String>> errorInfo(@Path("lang") String lang);

    @GET("/clean/ad_main.json")
    Flowable<List<AdMainInfo>> getAdMainInfo();

    @GET("/app/and_config{lang}.json")
    Flowable<CommonConfig> getCommonConfig(@Path("lang") String lang);

    @GET("/clean/consumable{lang}.json")
    Flowable<Map<String, Map<String, ConsumableInfo>>> getConsumableConfig(@Path("lang") String lang);

    /**
     * postfix sits between consume_ and .json, e.g. postfix "abc" requests
     * /clean/consume/consume_abc.json.
     */
    @GET("/clean/consume/consume_{postfix}.json")
    Flowable<Map<String, Map<String, ConsumableInfo>>> getConsumeConfig(@Path("postfix") String postfix);

    @GET("/clean/dev_img.json")
    Flowable<Map<String, DevImgInfo>> getDevImgInfo();

    /**
     * Same response shape as getDevImgInfo, read from /common instead of /clean.
     */
    @GET("/common/dev_img.json")
    Flowable<Map<String, DevImgInfo>> getDevImgInfo2();

    @GET("/clean_dev/list{lang}.json")
    Flowable<List<DevTypeInfo>> getDevTypeList(@Path("lang") String lang);

    /**
     * Same element type as getDevTypeList, read from /support/dev instead of /clean_dev.
     */
    @GET("/support/dev/list{lang}.json")
    Flowable<List<DevTypeInfo>> getDevTypeList2(@Path("lang") String lang);

    @GET("/support/dev_type/list{lang}.json")
    Flowable<Map<Integer, String>> getDevTypeTitle(@Path("lang") String lang);

    @GET("/clean/guide.json")
    Flowable<List<GudieInfo>> getGuideInfoList();

    @GET("/clean/modelalias.json")
    Flowable<Map<String, Map<String, String>>> getModelAlias();

    @GET("/clean/share_act.json")
    Flowable<ShareActInfo> getShareActInfo();

    @GET("/clean/voice_packet{lang}.json")
    Flowable<List<VoicePacket>> getVoicePacketList(@Path("lang") String lang);

    @GET("/clean/voice/list{lang}.json")
    Flowable<List<VoicePacket>> getVoicePacketList2(@Path("lang") String lang);
}
