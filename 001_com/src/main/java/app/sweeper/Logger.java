/*
 * Static logger that writes each message to Logcat and, when remote logging is on, also appends it
 * to LogManager together with the stored Context. Each call captures its caller from a fresh stack
 * trace into the shared fileName, methodName and lineNumber fields, and formatMessage prefixes
 * lineNumber, so recordCaller has to run before formatting. appendLog receives whatever context
 * was stored, which is null until setContext is called.
 */
package app.sweeper;

import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

/**
 * 日志工具：输出到Logcat，并可同时追加到LogManager
 */
public class Logger {
	private static boolean consoleEnabled = true;
	private static boolean remoteEnabled = true;
	/**
	 * Console output is on when either forceEnabled or consoleEnabled is true.
	 */
	public static boolean forceEnabled = false;
	/**
	 * Caller details are shared by every thread and every call, and each log method overwrites
	 * them.
	 */
	static String fileName;
	static String methodName;
	static int lineNumber;
	private static Context context;
	private static final Hashtable<String, Long> timestamps = new Hashtable<String, Long>();

	public static void debug(String message) {
		if (isConsoleEnabled()) {
			recordCaller(new Throwable().getStackTrace());
			Log.d(fileName, formatMessage(message));
		}
		if(isRemoteEnabled()){
			recordCaller(new Throwable().getStackTrace());
			// The stack is captured again so the remote line is correct even with console output
			// disabled; the result looks like "LogCat d Foo.java 40:hello".
			LogManager.getInstance().appendLog(context, "LogCat d "+fileName+" "+formatMessage(message));
		}
	}

	public static void debug(String tag, String message) {
		if (isConsoleEnabled()) {
			recordCaller(new Throwable().getStackTrace());
			Log.d(tag, formatMessage(message));
		}
		if(isRemoteEnabled()){
			recordCaller(new Throwable().getStackTrace());
			// The tag overloads use the given tag only for Logcat; the remote line still carries
			// the caller's file name.
			LogManager.getInstance().appendLog(context, "LogCat d "+fileName+" "+formatMessage(message));
		}
	}

	public static void error(String message) {
		if (isConsoleEnabled()) {
			recordCaller(new Throwable().getStackTrace());
			Log.e(fileName, formatMessage(message));
		}
		if(isRemoteEnabled()){
			recordCaller(new Throwable().getStackTrace());
			LogManager.getInstance().appendLog(context, "LogCat e "+fileName+" "+formatMessage(message));
		}
	}

	public static void error(String tag, String message) {
		if (isConsoleEnabled()) {
			recordCaller(new Throwable().getStackTrace());
			Log.e(tag, formatMessage(message));
		}
		if(isRemoteEnabled()){
			recordCaller(new Throwable().getStackTrace());
			LogManager.getInstance().appendLog(context, "LogCat e "+fileName+" "+formatMessage(message));
		}
	}
	// 记录调用者的文件名、方法名和行号
	private static void recordCaller(final StackTraceElement[] stackTraceElement){
		// The array is created inside the log method, so index 0 is that log method and index 1 is
		// the code that called it.
		fileName = stackTraceElement[1].getFileName();
		methodName = stackTraceElement[1].getMethodName();
		lineNumber = stackTraceElement[1].getLineNumber();
	}
	public static void info(String message) {
		if (isConsoleEnabled()) {
			recordCaller(new Throwable().getStackTrace());
			Log.i(fileName, formatMessage(message));
		}
		if(isRemoteEnabled()){
			recordCaller(new Throwable().getStackTrace());
			LogManager.getInstance().appendLog(context, "LogCat i "+fileName+" "+formatMessage(message));
		}
	}

	public static void info(String tag, String message) {
		if (isConsoleEnabled()) {
			recordCaller(new Throwable().getStackTrace());
			Log.i(tag, formatMessage(message));
		}
		if(isRemoteEnabled()){
			recordCaller(new Throwable().getStackTrace());
			LogManager.getInstance().appendLog(context, "LogCat i "+fileName+" "+formatMessage(message));
		}
	}

	public static void verbose(String message) {
		if (isConsoleEnabled()) {
			recordCaller(new Throwable().getStackTrace());
			Log.v(fileName, formatMessage(message));
		}
		if(isRemoteEnabled()){
			recordCaller(new Throwable().getStackTrace());
			LogManager.getInstance().appendLog(context, "LogCat v "+fileName+" "+formatMessage(message));
		}
	}

	public static void warning(String message) {
		if (isConsoleEnabled()) {
			recordCaller(new Throwable().getStackTrace());
			Log.w(fileName, formatMessage(message));
		}
		if(isRemoteEnabled()){
			recordCaller(new Throwable().getStackTrace());
			LogManager.getInstance().appendLog(context, "LogCat w "+fileName+" "+formatMessage(message));
		}
	}

	private static String formatMessage(String message) {
		message = lineNumber+":"+message;
		return message;
	}

	public static void setContext(Context context) {
		Logger.context = context;
	}

	public static boolean isConsoleEnabled() {
		return forceEnabled | consoleEnabled;
	}

	public static boolean isRemoteEnabled() {
		return remoteEnabled;
	}

	public static void setRemoteEnabled(boolean remoteEnabled) {
		Logger.remoteEnabled = remoteEnabled;
	}

	public static void setConsoleEnabled(boolean consoleEnabled) {
		Logger.consoleEnabled = consoleEnabled;
	}
}
