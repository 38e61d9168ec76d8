/*
 * Downloads the area list JSON over HTTP GET on a background AsyncTask and hands its "data" array
 * to the listener as a string. GetTask holds the activity only through a WeakReference, so once
 * the activity is gone the request is skipped and no later callback fires. While it lives, onStart
 * runs before the request and one of onSuccess or onError runs after it.
 */
package com.qihoo360.accounts.ui.base.settings;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.qihoo360.accounts.api.http.HttpGetRequest;
import com.qihoo360.accounts.api.http.HttpRequestException;
import com.qihoo360.accounts.api.http.StringHttpRequest;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingGetJsonManager {

    private static final String GET_NATION_URL = "http://passport.example/index.php?o=data&m=nation";
    private static final String GET_AREA_URL = "http://passport.example/index.php?o=data&m=area";

    public interface IGetJsonListener {
        void onStart();

        void onSuccess(String jsonData);

        void onError(int errType, int code, String message);
    }

    public SettingGetJsonManager() {
    }

    public void getAreaJson(Activity context, IGetJsonListener listener) {
        new GetTask(context, listener).execute(GET_AREA_URL);
    }

    @Deprecated
    public void getNationJson(Activity context, IGetJsonListener listener) {
    }

    /**
     * Static, so the task holds no implicit reference to the manager; the URL arrives as the first
     * execute argument.
     */
    static class GetTask extends AsyncTask<String, Void, String> {
        final WeakReference<Activity> mWeakActivity;
        IGetJsonListener listener;

        public GetTask(Activity context, IGetJsonListener listener) {
            mWeakActivity = new WeakReference<Activity>(context);
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            if (mWeakActivity.get() != null && listener != null) {
                listener.onStart();
            }
        }

        /**
         * Any IO, HTTP or JSON failure, a missing errno, or a non-zero errno yields null, which
         * onPostExecute turns into an error.
         */
        @Override
        protected String doInBackground(String... urls) {
            Activity activity = mWeakActivity.get();
            if (activity == null) {
                return null;
            }
            HttpGetRequest getRequest = new HttpGetRequest();
            getRequest.setUri(URI.create(urls[0]));

            StringHttpRequest shr = new StringHttpRequest(getRequest);
            try {
                String response = shr.requestString();
                JSONObject jsonObject = new JSONObject(response);
                int errNo = jsonObject.getInt("errno");
                String strData = null;
                // Example: {"errno":0,"data":[1,2]} returns "[1,2]", while {"errno":3} returns
                // null.
                if (errNo == 0) {
                    JSONArray jsonArrayData = jsonObject.optJSONArray("data");
                    // If errno is 0 but "data" is absent, the result stays null.
                    if (jsonArrayData != null) {
                        strData = jsonArrayData.toString();
                    }
                }
                return strData;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (HttpRequestException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null or empty result gives error type 10000 code 20001; an empty array still
            // arrives as "[]" and counts as success.
            if (mWeakActivity.get() != null) {
                if (TextUtils.isEmpty(result)) {
                    if (listener != null) {
                        listener.onError(10000, 20001,
                                "server response json error");
                    }
                } else {
                    if (listener != null) {
                        listener.onSuccess(result);
                    }
                }
            }
        }
    }
}
