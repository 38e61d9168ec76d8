/*
 * Reports a finished task to the server with a GET to /ac/point/task/finish, using
 * AdConfigManager's requester and common params plus uid, business_id and task_id. The callback
 * only logs the outcome. Any exception while preparing or sending is dropped, so callers get no
 * result.
 */
package unnamed;

import java.util.Map;

import okhttp3.Call;

public class TaskReporter {

    public static void reportTaskFinish(String accessToken, String businessId, String taskId) {
        try {
            AdConfigManager manager = AdConfigManager.getInstance();
            ApiRequest apiRequest = manager.getRequester();
            Map<String, String> baseParams = manager.buildCommonParams();
            // The access token is sent under the key uid.
            baseParams.put("uid", accessToken);
            baseParams.put("business_id", businessId);
            baseParams.put("task_id", taskId);
            apiRequest.get("/ac/point/task/finish", "method_get", baseParams, new HttpCallback2<String>() {
                @Override
                public void onFail(Call call, String msg) {
                    AdLogger.logInfo(AdLogger.LogTags.taskTag, "onFailure： " + msg);
                }

                @Override
                public void onError(Call call, Exception e) {
                    AdLogger.logInfo(AdLogger.LogTags.taskTag, "onFailure： " + e.getMessage());
                }

                @Override
                public void onSuccess(Call call, String responseData) {
                    AdLogger.logInfo(AdLogger.LogTags.taskTag, "responseData： " + responseData);
                }
            });
        } catch (Exception e) {
        }

    }
}
