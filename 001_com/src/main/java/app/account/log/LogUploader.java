/*
 * Uploads JSON log entries in the background to the URL from g_2.c(), filtering them by a stored
 * level and keeping some in LogFileUtil's file when a post does not succeed. uploadLogs reads the
 * level, then sendLogsAsync hands a Runnable to a_2.a. That task merges the saved entries with the
 * new ones, builds and posts the payload, and then either clears the file on a reply whose "code"
 * is 0 or writes the entries back. Level -2 stops uploading, -1 keeps only entries whose "rt" is
 * not 0, and 0 keeps all of them.
 */
package app.account.log;

import android.content.Context;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.Helper;
import cn.com.chinatelecom.account.api.c.a_2;
import cn.com.chinatelecom.account.api.d.g_2;

import java.net.URLEncoder;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogUploader extends a_2{

	private static void saveLevel(final Context con, final int level) {
		try {
			cn.com.chinatelecom.account.api.d.c_2.a(con, "key_c_l_l_v", level);
		} catch (final Exception e) {
		}
	}

	/**
	 * Any string other than the three names saves 0, the same as "ALL"; a null level throws
	 * NullPointerException from the switch.
	 */
	public static void setLogLevel(Context con, String level) {
		int value = 0;
		switch (level) {
			case "OFF":
				value = -2;
				break;
			case "ERROR":
				value = -1;
				break;
			case "ALL":
				value = 0;
				break;
		}
		saveLevel(con, value);
	}

	public static void uploadLogs(Context con, List<String> logList) {
		int level = getLogLevel(con);
		if (level == -2) {
			return;
		}
		sendLogsAsync(con, logList, level);
	}

	/**
	 * Defaults to 0 both when nothing is stored and when reading throws, so uploads stay on unless
	 * the level was set to "OFF".
	 */
	private static int getLogLevel(Context con) {
		int loglevel = 0;
		try {
			loglevel = cn.com.chinatelecom.account.api.d.c_2.b(con, "key_c_l_l_v", 0);
		} catch (final Throwable e) {
			loglevel = 0;
		}
		return loglevel;
	}

	private static String postLogs(Context con, String data) {
		String result = "";
		String logUrl = g_2.c();
		result = HttpPoster.post(con,logUrl, data);
		return result;
	}


	/**
	 * Entries that are not valid JSON objects are dropped, and if none remain the method returns
	 * "" without posting. Otherwise the array text goes through Helper.guulam and is URL-encoded
	 * as UTF-8. If that throws, the posted body is "[]".
	 */
	private static String buildPayload(Context con, Queue<String> logs) {
		JSONArray jary = new JSONArray();
		String payload = jary.toString();

		if (!logs.isEmpty()) {
			for (String log : logs) {
				try {
					JSONObject obj = new JSONObject(log);
					jary.put(obj);
				} catch (final Exception e) {
				}
			}
		}
		if (jary.length() <= 0) {
			return "";
		}
		String strs = jary.toString();
		if (!TextUtils.isEmpty(strs)) {
			try {
				payload = URLEncoder.encode(Helper.guulam(con, strs), "UTF-8");
			} catch (Exception e) {
			}
		}
		return postLogs(con,payload);
	}

	private static void sendLogsAsync(final Context con, final List<String> logList, final int level) {
		a_2.a(new Runnable() {
			@Override
			public void run() {
				try {
					String result = "";
					Queue<String> logs = loadLogs(con, logList, level);
					if (!logs.isEmpty()) {
						result = buildPayload(con, logs);
						JSONObject obj = null;
						int ret = -1;
						try {
							if (!TextUtils.isEmpty(result)) {
								obj = new JSONObject(result);
							}
							// A missing or non-JSON reply leaves obj null, so getInt throws and
							// ret stays -1; either way the entries are saved again rather than
							// cleared.
							ret = obj.getInt("code");
						} catch (Exception e) {
						}
						if (obj == null || ret != 0) {
							saveFailedLogs(con, logs, level);
						} else {
							clearLogs(con);
							logs.clear();
						}
					}
				} catch (final Throwable e) {
				}

			}
		});
	}

	private static void saveFailedLogs(Context con, Queue<String> logs, int level) {
		JSONArray jary = new JSONArray();
		String encrypted = "";

		if (logs != null && !logs.isEmpty()) {
			int count = 0;
			for (String ds : logs) {
				try {
					JSONObject obj = new JSONObject(ds);
					// skipped entries do not count towards the limit
					if (level == -1 && obj.getInt("rt") == 0) {
						continue;
					}
					jary.put(obj);
				} catch (final Exception e) {
				}
				count++;
				// count rises for each kept entry and for each one that fails to parse, and the
				// loop stops once it passes 10, so at most eleven entries are written.
				if (count > 10) {
					break;
				}
			}
		}
		if (jary.length() > 0) {
			try {
				encrypted = Helper.eneulret(jary.toString());
			} catch (final Exception e) {
			}
		}

		if (!TextUtils.isEmpty(encrypted)) {
			LogFileUtil.writeLog(con, encrypted);
		}
	}


	/**
	 * Calls are serialized across threads, so one run's read and emptying of the file finishes
	 * before another run starts.
	 */
	private synchronized static Queue<String> loadLogs(Context con, List<String> logList, int level) {
		Queue<String> logs = new ConcurrentLinkedQueue<String>();
		String cache = LogFileUtil.readLog(con);
		if (!TextUtils.isEmpty(cache)) {
			byte[] data = Helper.dneulret(cn.com.chinatelecom.account.api.a.c_2.a(cache));
			String jstr = new String(data);
			try {
				JSONArray jary = new JSONArray(jstr);
				int size = jary.length();
				JSONObject jobj = null;
				// Takes at most the first eleven saved entries and then empties the file. Until
				// saveFailedLogs writes them back, those entries exist only in the returned queue.
				for (int i = 0; (i < size) && (i <= 10); i++) {
					jobj = jary.getJSONObject(i);
					if (jobj != null) {
						logs.add(jobj.toString());
					}
				}
				LogFileUtil.writeLog(con, "");
			} catch (final Exception e) {
			}

		}

		// A level other than -1 or 0 adds none of the new entries, leaving only the saved ones.
		if (level == -1) {
			JSONObject obj = null;
			for (String msg : logList) {
				try {
					obj = new JSONObject(msg);
					if (obj.getInt("rt") != 0) {
						logs.add(msg);
					}
				} catch (final Exception e) {
				}
			}
		} else if (level == 0) {
			logs.addAll(logList);
		}
		// Trims from the head, where the saved entries sit. With 8 saved and 5 new entries, the
		// three oldest saved ones are dropped and ten remain.
		while (logs.size() > 10) {
			logs.poll();
		}
		return logs;
	}

	private static void clearLogs(Context con) {
		LogFileUtil.writeLog(con, "");
	}

}
