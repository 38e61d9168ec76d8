/*
 * Fetches control settings from the host's /su/index.php endpoint and stores update timing values
 * under the manager's app key. The request carries the app version, a beta suffix in safe mode,
 * the last stored control version, the package, the SDK level, a day number and a strategy flag.
 * From the d object of the reply it stores cv. From d.c.g it stores ab_tui as timerInterval (read
 * in minutes by ABTestManager.isUpdateDue), ab_tmr as retryTimes and t as controlInterval.
 */
package com.qihoo.adsdk.report.abtest;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Locale;

import app.config.AdPlatformInfo;
import app.config.GlobalConfig;
import unnamed.AbTestSpUtil;

import com.qihoo.adsdk.report.QHConfig2;
import com.qihoo.adsdk.report.util.CommonUtil;

import app.task.UploadTask;

import org.json.JSONObject;

public final class ControlUpdateTask extends UploadTask {

	private final ABTestManager manager;
	private final Context context;

	public ControlUpdateTask(ABTestManager manager, Context context) {
		super(true);
		this.manager = manager;
		this.context = context;
	}

	@Override
	public void runTask() {
		HttpURLConnection conn = null;
		try {
			String av = CommonUtil.getVersionName(context);
			boolean safeMode=QHConfig2.isSafeModeEnabled(context);
			String be="";
			if(safeMode){
				be="_beta";
			}
			// Sends back the cv value stored from the last reply, or "0" before any reply has been
			// stored.
			String cv = AbTestSpUtil.getString(manager.appContext,manager.appKey,"ab_control_version", "0");
			String p = context.getPackageName();
			int os = Build.VERSION.SDK_INT;
			// Whole days since the epoch: for example, 1,700,000,000,000 ms / 86,400,000 = 19675.
			long d = System.currentTimeMillis() / (24 * 3600 * 1000);
			boolean b = QHConfig2.getStatStrategy() instanceof AdPlatformInfo;
			int dnp = b ? 1 : 0;
			String urlformat = GlobalConfig.hostUrl+"/su/index.php?k=%s&av=%s&slv=%s&sv=%s&be=%s&cv=%s&p=%s" + "&os=%d&d=%d&dnp=%d";
			String slv = "0.0";
			String sv="0.0";
			String url = String.format(Locale.US, urlformat, manager.appKey, av, slv, sv,be, cv, p, os, d, dnp);
			ABTestLog.debug("url: " + url);
			conn = CommonUtil.makeConnection(url, "GET", null, "UTF-8");
			int responseCode = conn.getResponseCode();
			if (responseCode != HttpURLConnection.HTTP_OK) {
				ABTestLog.debug("responseCode: " + responseCode);
				return;
			}

			// Stored as soon as the status is 200, before the body is checked, so an empty or
			// unparsable body still counts as an update. A non-200 status leaves it unchanged.
			AbTestSpUtil.put(manager.appContext,manager.appKey,"lastControlUpdate", System.currentTimeMillis());
			InputStream is = conn.getInputStream();
			if(is==null)
				return;
			String content = CommonUtil.readStream(is, "UTF-8");

			if(TextUtils.isEmpty(content))
				return;
			// Bodies "e" and "{}", in any letter case, mean there is nothing to apply.
			if(content.equalsIgnoreCase("e"))
				return;
			if(content.equalsIgnoreCase("{}"))
				return;

			JSONObject json = new JSONObject(content);
			if (!json.has("d")) {
				return;
			}
			JSONObject data = json.optJSONObject("d");
			// cv is saved even when the reply carries no c settings.
			if (data !=null && data.has("cv")) {
				AbTestSpUtil.put(manager.appContext,manager.appKey,"ab_control_version", data.optString("cv", "0"));
			}

			if (data==null || !data.has("c")) {
				return;
			}

			JSONObject c = data.optJSONObject("c");
			if (c==null || !c.has("g")) {
				return;
			}
			JSONObject g = c.optJSONObject("g");
			// Missing keys fall back to 120, 3 and 24, so a partial g object still overwrites all
			// three stored values.
			long timerInterval = g.optInt("ab_tui", 120);
			long retryTimes = g.optInt("ab_tmr", 3);
			long controlInterval = g.optInt("t", 24);
			AbTestSpUtil.put(manager.appContext,manager.appKey,"controlInterval", controlInterval);
			AbTestSpUtil.put(manager.appContext,manager.appKey,"timerInterval", timerInterval);
			AbTestSpUtil.put(manager.appContext,manager.appKey,"retryTimes", retryTimes);

		} catch (Throwable t) {
			ABTestLog.errorWithThrowable("updateControl", t);

		} finally {
			if (conn != null) {
				try {
					// Getting or closing the stream can throw, for example after an error status.
					// That is ignored so that disconnect still runs.
					conn.getInputStream().close();
				} catch (Throwable ignore) {

				}
				conn.disconnect();
			}
		}
	}
}
