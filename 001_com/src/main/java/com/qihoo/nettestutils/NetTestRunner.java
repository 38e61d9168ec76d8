/*
 * Runs a sequential network diagnosis and builds it into one text report. The report starts with
 * device and connection details, then for each host covers pings of its DNS-over-HTTPS addresses
 * and of the name, a traceroute and an nslookup. Every output line passes through appendLine,
 * which adds it to result, notifies the listener and throws TaskInterruptException once cancel has
 * set the flag. runTests blocks until all hosts are done, so the activity calls it on its own
 * thread and reads getResult and getProgress from the listener callback.
 */
package com.qihoo.nettestutils;

import android.content.Context;
import android.os.Build;

import com.qihoo.networktest.R;

import app.dns.DohResolver;
import app.evrovia.DnsFormatter;
import com.qihoo.nettestutils.LDNetUtil;
import app.evrovia.PingRunner;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NetTestRunner {

	private float progress;
	private boolean running;
	private boolean cancelled;

	private static String SEPARATOR = "\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014";
	/**
	 * Copied in setHosts, so later changes to the caller's list do not affect it; entries are
	 * trimmed in runTests.
	 */
	private List<String> hosts = new ArrayList<>();
	private NetTestListener listener;
	/**
	 * Never cleared, so a second runTests appends after the first report; getResult returns the
	 * whole text.
	 */
	private StringBuilder result=new StringBuilder();

	private static boolean isIpLiteral(String host) {
		for (int i = 0; i < host.length(); i++) {
			if (!Character.isDigit(host.charAt(i)) && '.' != host.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	private void resolveDns(Context context, String host) {
		// A literal address has nothing to look up, so its nslookup block is left out.
		if (isIpLiteral(host)) {
			return;
		}
		appendLine("\n【start nslookup】：" + host);
		String info = DnsFormatter.format(context.getApplicationContext(), host);
		appendLine(info);
	}

	private void ping(String host) {
		appendLine("\n【start ping】：" + host);
		String info = PingRunner.runCommand(PingRunner.pingArgs, host);
		appendLine(info);
	}

	private void appendSystemInfo(Context context) {
		appendLine("time：\t" + SimpleDateFormat.getDateTimeInstance().format(new Date()));
		//获取机器信息
		appendLine(context.getString(R.string.machine_type) + "：\t" + Build.MANUFACTURER
				+ ":" + Build.BRAND + ":" + Build.MODEL);
		// 获取系统版本号
		appendLine(context.getString(R.string.system_version) + ":\t" + Build.VERSION.RELEASE);
		// 获取运营商信息
		String operator = LDNetUtil.getMobileOperator(context);
		appendLine(context.getString(R.string.operator) + ":\t" + operator + "\n");
		// 获取网络连接信息
		Boolean netConnect = LDNetUtil.isNetworkConnected(context);
		appendLine(context.getString(R.string.net_connect_status) + "\t" + netConnect);
		// 获取联网方式
		String netType = LDNetUtil.getNetWorkType(context);
		appendLine(context.getString(R.string.net_working_type) + "\t" + netType);
		if (netConnect) {
			if ("WIFI".equals(netType)) {// wifi
				String ip = LDNetUtil.getLocalIpByWifi(context);
				String gateway = LDNetUtil.pingGateWayInWifi(context);
				appendLine(context.getString(R.string.ip) + "\t" + ip);
				appendLine(context.getString(R.string.local_gateway) + "\t" + gateway);
			} else {
				//手机IP:
				String ip = LDNetUtil.getLocalIpBy3G();
				appendLine(context.getString(R.string.ip) + "\t" + ip);
			}
		} else {
			appendLine(context.getString(R.string.ip) + "\t127.0.0.1");
		}
	}

	private void traceroute(String host) {
		appendLine("\n【start traceroute】：" + host);
		TraceRoute.traceroute(host, new TraceRoute.HopListener() {
			@Override
			public void onLine(String line) {
				appendLine(line);
			}
		});
	}

	private void appendLine(String line) {
		try {
			// Checking before each append stops the run at the next output line, including
			// traceroute's hop lines, but the ping or hop already under way still finishes first.
			if(isCancelled()){
				throw new TaskInterruptException("测试被中止！");
			}
			result.append(line).append("\n");
			if (listener != null) {
				listener.onLine(line);
			}
		} catch (Throwable t) {
			// rethrow unchecked so the interrupt can pass through listener callbacks
			throw sneakyThrow(t);
		}
	}

	public void setHosts(List<String> hosts) {
		this.hosts.clear();
		this.hosts.addAll(hosts);
	}

	public void runTests(Context context) {
		running = true;
		// Clearing the flag here lets a cancelled runner be started again.
		cancelled = false;
		progress = 0;
		try {
			appendLine("【" + context.getString(R.string.net_test_start_test) + "】" + "\n");
			appendSystemInfo(context);
			this.progress += 0.05;
			appendLine(SEPARATOR);
			final float TOTAL_PROGRESS = 0.8f;
			// 0.8 is spread over three steps per host. With 2 hosts, STEP is about 0.133, so each
			// host adds 0.4 and progress goes 0.05, 0.45, 0.85, then is set to 1. With no hosts
			// STEP is infinite, but the loop never runs.
			final float STEP = TOTAL_PROGRESS / hosts.size() / 3;
			for (String h : hosts) {
				final String host = h.trim();
				appendLine("\n【" + context.getString(R.string.net_test_start_test) + "】：" + host);
				// Each address from the DoH lookup is logged and pinged in numeric form before the
				// plain-name ping.
				for (InetAddress address : DohResolver.resolve(host)) {
					appendLine("DOH:"+address.toString());
					ping(address.getHostAddress());
				}
				ping(host);
				this.progress += STEP;
				traceroute(host);
				this.progress += STEP;
				resolveDns(context, host);
				this.progress += STEP;
				appendLine(SEPARATOR);
			}

			this.progress = 1;
			appendLine("\n【" + context.getString(R.string.net_test_test_completed) + "】");
			if (listener != null) {
				listener.onComplete();
			}
		}catch (Exception e){
			// A cancellation leaves result as is; other failures append the stack trace and notify
			// onLine, then onComplete.
			if(!(e instanceof TaskInterruptException)){
				StringWriter sw=new StringWriter();
				e.printStackTrace(new PrintWriter(sw));
				//结束错误
				result.append(sw.toString()).append("\n");
				if (listener != null) {
					listener.onLine(sw.toString());
					listener.onComplete();
				}
			}
		}finally {
			// Cleared on every exit, whether completed, cancelled or failed.
			running = false;
		}
	}

	public void cancel(){
		// Only sets flags; the worker thread notices at its next appendLine.
		running=false;
		cancelled=true;
	}

	public String getResult() {
		return result.toString();
	}

	public float getProgress() {
		return progress;
	}

	public boolean isRunning() {
		return running;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setListener(NetTestListener listener) {
		this.listener = listener;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Both methods are called on the thread running runTests.
	 */
	public interface NetTestListener {
		void onLine(String line);
		void onComplete();
	}
}
