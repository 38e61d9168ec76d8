/*
 * Builds a traceroute from the system ping command. The target is resolved to an IP, then pings
 * with TTL 1 to 30 reveal which router answered at each hop. Each hop found is pinged again
 * directly and reported through HopListener as one line, or as a row of asterisks when nothing
 * answers. The loop stops once a hop's address contains the target IP. Parse failures end as null,
 * either inside parseReachedIp or through traceroute's catch around resolveIp.
 */
package com.qihoo.nettestutils;

import android.util.Log;

import app.evrovia.PingRunner;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;

public class TraceRoute {

	private static boolean if_debug = true;

	private static String resolveIp(String targetAlias) {
		final String result = PingRunner.runCommand(new String[] { "ping", "-c", "1", "-W", "2", },
				targetAlias);
		if (result == null) {
			return null;
		}
		return result.substring(result.indexOf("(") + 1, result.indexOf(")")).trim();
	}

	/**
	 * Same digits-and-dots test as in NetTestRunner; an empty string counts as numeric.
	 */
	private static boolean isNumeric(String host) {
		for (int i = 0; i < host.length(); i++) {
			if (!Character.isDigit(host.charAt(i)) && '.' != host.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	private static void logDebug(String msg) {
		if (if_debug)
			Log.e(TraceRoute.class.getSimpleName(), msg);
	}

	public static class HopInfo {
		String hostName = null;
		int hop;
		String ip = null;
		float weight = 1.0f;
		float latency = 0.0f;
		boolean reachedTarget = false;

		@Override public String toString() {
			return hop + "  " + hostName + "  " + "("+ip + ")  ";
		}
	}

	private static String parseReachedIp(String result) {
		String ret = null;
		try {
			if (result.contains("from")) {
				ret = result.substring(result.indexOf("from") + 5);
				if (ret.contains("(")) {
					ret = ret.substring(ret.indexOf("(") + 1, ret.indexOf(")"));
				} else {
					ret = ret.substring(0, ret.indexOf("\n"));
					ret = ret.substring(0, ret.contains(":") ? ret.indexOf(":")
							: ret.indexOf(" "));
				}
			} else if (result.contains("ping")) {
				ret = result.substring(result.indexOf("(") + 1, result.indexOf(")"));
			}
		} catch (Exception e) {
		}
		return ret;
	}

	private static HopInfo pingForInfo(String ip_addr) {
		final int pingTimeoutMs = 3;
		final int pingCount = 1;
		final int pingDataLen = 32;
		final String[] pingSmallTtlOption = new String[] { "/system/bin/ping", "-c", String.valueOf(pingCount), "-s",
				String.valueOf(pingDataLen), "-W", String.valueOf(pingTimeoutMs) };
		String result = PingRunner.runCommand(pingSmallTtlOption, ip_addr);
		logDebug("pingForIpInfo args:" + Arrays.toString(pingSmallTtlOption) + " result:" + result);
		// A direct reply that itself says "exceed" counts as no answer; otherwise only ip is set
		// and the caller fills the rest.
		if (result == null || result.length() <= 0 || result.toLowerCase().contains("exceed")) {
			return null;
		}
		HopInfo ipInfo = new HopInfo();
		ipInfo.ip = ip_addr;
		logDebug("pingForIpInfo info:" + ipInfo.toString());
		return ipInfo;
	}

	private static String pingWithTtl(String ip_addr, int ttl) {
		final int pingTimeoutMs = 3;
		final int pingCount = 1;
		final int pingDataLen = 32;
		final String[] pingSmallTtlOption = new String[] { "/system/bin/ping", "-c", String.valueOf(pingCount), "-s",
				String.valueOf(pingDataLen), "-W", String.valueOf(pingTimeoutMs), "-t", String.valueOf(ttl) };
		String result = PingRunner.runCommand(pingSmallTtlOption, ip_addr);
		logDebug("traceRouteByPing args:" + Arrays.toString(pingSmallTtlOption) + " result:" + result);
		if (result != null && result.length() > 0) {
			String _result = result.toLowerCase();
			// A hop counts as answered if it reported TTL exceeded or any packet came back; 100%
			// loss returns null.
			if (_result.contains("exceed") || !_result.contains("100%")) {
				String ip = parseReachedIp(_result);
				logDebug("traceRouteByPing reached ip:" + ip);
				return ip;
			}
		}
		return null;
	}

	public static void traceroute(String target, HopListener listener) {
		String targetIp = null;
		if (isNumeric(target)) {
			targetIp = target;
		} else {
			try {
				targetIp = resolveIp(target);
				if (targetIp == null)
					targetIp = InetAddress.getByName(target).getHostAddress();
			} catch (Exception e) {
				targetIp = null;
			}
		}
		if (targetIp == null) {
			if(listener!=null){
				listener.onLine("traceroute to " + target + "不能获取目标IP");
			}
			return;
		}
		StringBuilder traceMsg = new StringBuilder();
		traceMsg.append("traceroute to ").append(target).append(" ").append("(").append(targetIp).append(")").append(" ");
		if(listener!=null){
			listener.onLine(traceMsg.toString());
		}

		traceHops(targetIp, listener);
	}

	private static void traceHops(String targetIp, HopListener listener) {
		logDebug("tracerouteIp  ip: " + targetIp);
		// Caps the trace at 30 hops.
		for (int i = 1; i <= 30; i++) {
			HopInfo ipInfo;
			final String ip = pingWithTtl(targetIp, i);
			// A hop with a parsed address is confirmed by a second direct ping; if that fails, the
			// row prints as asterisks.
			ipInfo = ip == null || ip.length() <= 0 ? null : pingForInfo(ip);
			if (ipInfo != null) {
				ipInfo.hop = i;
				ipInfo.reachedTarget = ip.contains(targetIp);
				try {
					// If getByName fails, hostName stays null and prints as "null".
					ipInfo.hostName = InetAddress.getByName(ip).getHostName();
				} catch (UnknownHostException e) {
				}
				logDebug("ipInfo:" + ipInfo.toString());
				if(listener!=null){
					listener.onLine(ipInfo.toString());
				}
				if (ipInfo.reachedTarget) {
					logDebug("traceroute arrived!");
					break;
				}
			} else {
				logDebug("ipInfo is null");
				if(listener!=null){
					listener.onLine(i + "  *  *  *");
				}
			}
		}
	}

	/**
	 * Called on the thread running traceroute; NetTestRunner's implementation may throw to stop
	 * the trace.
	 */
	interface HopListener{
		void onLine(String line);
	}
}
