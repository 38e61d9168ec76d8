/*
 * Holds the update server's version record as parsed from JSON, and one method picks the
 * description for the current language.
 */
package com.qihoo.smarthome.app.features.mycenter.appupdate;

import android.text.TextUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfoNew {
    //是否强制升级
    public int isForce;
    //升级标题
    public String title;
    //升级的描述内容
    public String description;
    //下载地址
    public String downUrl;
    public String recommand;
    //是否有新版本,0没有
    public int hasNew;
    //如果有新版本,新版本的版本号
    public String versionCode;
    //如果有新版本,新版本的版本名
    public String version;
    public String fastDownUrl;
    //新版本的md5
    public String md5;
    public String fastMd5;
    //如果有新版本,新版本包的大小
    public int size;
    public int fastSize;
    //扩展字段
    private String extend;


    /**
     * A zh locale always gets description. Other locales read extDesc.en_US from the extend JSON
     * and return it if it is non-empty. Malformed JSON or a missing key throws JSONException,
     * which is logged, and every such case falls back to description.
     */
    public String getDescByLang() {
        if (!TextUtils.equals(Locale.getDefault().getLanguage(), "zh")) {
            if (!TextUtils.isEmpty(extend)) {
                try {
                    JSONObject extendJsonObj = new JSONObject(extend);
                    JSONObject desInfo = extendJsonObj.getJSONObject("extDesc");
                    if(desInfo != null){
                        String english = desInfo.getString("en_US");
                        if(!TextUtils.isEmpty(english)){
                            return english;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return description;
    }
}
