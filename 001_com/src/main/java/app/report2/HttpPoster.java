/*
 * Posts report data over HTTP and turns the response into a SendResult. A 2xx code marks success,
 * switches ReportSender off the update URL and, when feedback flag 0 is set, stores the host's
 * resolved IP as LastIP. Other codes and exceptions start at most one NetworkChecker diagnostic
 * per run of failures.
 */
package app.report2;

import android.content.Context;

import com.qihoo.adsdk.report.util.CommonUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

import app.config.GlobalConfig;
import app.config.PrefStore;

public final class HttpPoster implements RequestSender {
	/**
	 * Cleared when a failure starts a network check and set again by each success. Example: for
	 * sends that fail, fail, succeed, fail, the check runs on the first and fourth.
	 */
	private boolean needsRouteReset = true;
	public static HttpPoster instance;
	public static int requestCount;

	@Override
	public final SendResult send(Context ctx, String data) throws IOException {
		CommonUtil.logDebug("QHHttpPost", "send http request : data: " + String.valueOf(data));
		SendResult ret = new SendResult();
		HttpURLConnection connection = null;
		String url;
		// While ReportSender.enabled is set, posts go to updateUrl; the first success clears it,
		// so later posts use statUrl.
		if (ReportSender.enabled) {
			url = GlobalConfig.updateUrl;
		} else {
			url = GlobalConfig.statUrl;
		}
		try {
			connection = CommonUtil.makeConnection(url, "POST", data,  "UTF-8");
			int code = connection.getResponseCode();
			CommonUtil.logDebug("Network", "post:"+code);

			ret.success = (code >= 200 && code < 300);
			ret.message = String.valueOf(code);

			if (ret.success){
				ReportSender.enabled = false;
				if(CommonUtil.isFlagSet(GlobalConfig.getFeedback(),0)){
					URL locIp=new URL(url);
					InetSocketAddress addr = new InetSocketAddress(locIp.getHost(), 80);
					CommonUtil.logDebug("QHHttpPost", "getAddr");
					if(addr.getAddress()!=null){
						PrefStore.putAppValue(null, ctx, "LastIP", addr.getAddress().getHostAddress());
					}
				}
				needsRouteReset = true;
				return ret;
			}
			if (needsRouteReset) {
				NetworkChecker.checkNetworkAsync(ctx, url);
				needsRouteReset = false;
			}
		} catch (AssertionError e) {
			// Only an AssertionError that has a cause and a message containing "getsockname
			// failed" becomes an IOException; others are rethrown.
			boolean epipe = e.getCause() != null && e.getMessage() != null
					&& e.getMessage().contains("getsockname failed");
			if (epipe) {
				throw new IOException(e.getMessage());
			}
			throw e;
		} catch (Throwable e) {
			ret.message = e.getMessage();
			CommonUtil.logError("QHStatAgent", "上传数据出错: " + String.valueOf(data), e);
			if (needsRouteReset) {
				NetworkChecker.checkNetworkAsync(ctx, url);
				needsRouteReset = false;
			}
		} finally {
			if (connection != null) {
				try {
					connection.getInputStream().close();
				}catch (Throwable t){

				}
				connection.disconnect();
			}
		}
		return ret;
	}

	@Override
	public final int getRequestCount() {
		return requestCount;
	}

}
