package com.qihoo.smarthome.app.features.feedback;

import android.content.Context;
import android.util.Base64;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.app.features.login.util.AccUtil;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okio.BufferedSource;
import okio.Okio;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Sends a feedback to the app's cloud through the cloud API client: the text, the contact, the
 * tag and the account as a form, each attached file Base64-encoded in it as the app's file
 * uploads are. Blocks, so it runs off the main thread (FeedBackFragment's task).
 */
public class FeedBackAction {

    public interface FeedBackApi {
        @FormUrlEncoded
        @POST("/common/feedback/add")
        Call<ResultEntity> add(@FieldMap Map<String, String> form);
    }

    private final Context mContext;

    public FeedBackAction(Context context) {
        mContext = context;
    }

    /**
     * An anonymous feedback, or one sent while no account is signed in, leaves the account out.
     * A failed request gives errno -1 with the network error text, an HTTP error its status code
     * and message.
     */
    public ResultEntity sendFeedBackMessage(String contact, String content, boolean anonymous, List<FileInfo> files, String tag) {
        Map<String, String> form = new HashMap<>();
        form.put("contact", contact);
        form.put("content", content);
        form.put("tag", tag);
        String qid = AccUtil.getInstance().getQID();
        if (!anonymous && qid != null) {
            form.put("qid", qid);
        }
        ResultEntity result = new ResultEntity();
        try {
            for (int i = 0; files != null && i < files.size(); i++) {
                File file = new File(files.get(i).getFileName());
                try (BufferedSource source = Okio.buffer(Okio.source(file))) {
                    form.put("file" + i, Base64.encodeToString(source.readByteArray(), Base64.NO_WRAP));
                }
                form.put("fileName" + i, file.getName());
                form.put("fileType" + i, files.get(i).getMimeType());
                form.put("fileSource" + i, files.get(i).getSource());
            }
            Response<ResultEntity> response = CleanClient.create(FeedBackApi.class).add(form).execute();
            if (response.isSuccessful() && response.body() != null) {
                return response.body();
            }
            result.setErrno(response.code());
            result.setErrmsg(response.message());
        } catch (IOException e) {
            result.setErrno(-1);
            result.setErrmsg(mContext.getString(R.string.error_network_anomaly));
        }
        return result;
    }
}
