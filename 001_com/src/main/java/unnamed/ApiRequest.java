package unnamed;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The ad SDK's requests to its ad server: the signed parameters go in the query ("method_get") or
 * as a form ("method_post"); the body comes back as a string. The server's address is the setting
 * qhadsdk.api.url (the code names none).
 */
public class ApiRequest<T> {

    private static final OkHttpClient client = new OkHttpClient();

    public void get(String path, String method, Map<String, String> params, final HttpCallback2<String> callback) {
        String base = System.getProperty("qhadsdk.api.url", "");
        HttpUrl url = HttpUrl.parse(base.replaceAll("/+$", "") + path);
        if (url == null) {
            if (callback != null) {
                callback.onFail(null, "ad server address not set: " + base);
            }
            return;
        }
        Request.Builder builder = new Request.Builder();
        if ("method_post".equals(method)) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            builder.url(url).post(form.build());
        } else {
            HttpUrl.Builder query = url.newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                query.addQueryParameter(entry.getKey(), entry.getValue());
            }
            builder.url(query.build());
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onError(call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                if (callback == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    callback.onSuccess(call, body);
                } else {
                    callback.onFail(call, "HTTP " + response.code());
                }
            }
        });
    }
}
