package config;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The statistics session kept as JSON in the "QH_SDK_sessionID" preferences under "session_json":
 * its id, when it started and when the app came back to the foreground after it. SessionManager
 * reads it to write the session's terminate record.
 */
public final class SessionData {
    public final String sessionId;
    public final long startTime;
    public long resumeTime;

    public SessionData(Context context, String json) throws JSONException {
        JSONObject stored = new JSONObject(json);
        sessionId = stored.optString("sessionId", null);
        startTime = stored.optLong("startTime");
        resumeTime = stored.optLong("resumeTime");
    }

    public void updateResumeTime(Context context, long time) {
        resumeTime = time;
    }

    /** The session as a record; running is false for a session that has ended. */
    public JSONObject toJson(boolean running) throws JSONException {
        return new JSONObject()
                .put("sessionId", sessionId)
                .put("startTime", startTime)
                .put("resumeTime", resumeTime)
                .put("running", running);
    }

    @Override
    public String toString() {
        try {
            return toJson(false).toString();
        } catch (JSONException e) {
            return "SessionData " + sessionId;
        }
    }
}
