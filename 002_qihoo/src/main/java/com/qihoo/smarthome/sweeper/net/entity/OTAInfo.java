package com.qihoo.smarthome.sweeper.net.entity;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Answer of the update server's getNewVersion: the error fields and, under "result", the newest
 * version for the asking device.
 */
public class OTAInfo extends ErrorInfo {
    private Result result;

    public Result getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "OTAInfo{result=" + result + "} " + super.toString();
    }

    public static class Result {
        // 0: no new version
        private int hasNew;
        private int isForce;
        private String version;
        private int versionCode;
        private int size;
        private String description;
        private String downUrl;
        private String md5;
        // extension holding {"extDesc":{"en_US":"..."}}
        private String extend;

        public int getHasNew() {
            return hasNew;
        }

        public int getIsForce() {
            return isForce;
        }

        public String getVersion() {
            return version;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public int getSize() {
            return size;
        }

        public String getDescription() {
            return description;
        }

        public String getDownUrl() {
            return downUrl;
        }

        public String getMd5() {
            return md5;
        }

        /**
         * The English description from extend when the language is not Chinese and one is given,
         * else the description.
         */
        public String getDescByLang() {
            if (!TextUtils.equals(Locale.getDefault().getLanguage(), "zh") && !TextUtils.isEmpty(extend)) {
                try {
                    JSONObject desInfo = new JSONObject(extend).optJSONObject("extDesc");
                    if (desInfo != null && !TextUtils.isEmpty(desInfo.optString("en_US"))) {
                        return desInfo.optString("en_US");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return description;
        }

        @Override
        public String toString() {
            return "Result{hasNew=" + hasNew + ", isForce=" + isForce + ", version='" + version
                    + "', versionCode=" + versionCode + ", size=" + size + ", downUrl='" + downUrl + "'}";
        }
    }
}
