/*
 * Helpers for callers who want listener callbacks instead of an Observable, plus tagging an intent
 * with the request id the holder looks up.
 */
package com.qihoo.permi.result.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import io.reactivex.functions.Consumer;

public class ResultUtils {

	/**
	 * 外部在生成 Intent 时，方便添加请求 ID
	 */
	public static Intent putRequestId(Intent intent, String id) {
		// Returns the same intent it was given, so the call can be chained; a null intent stays
		// null.
		if (intent == null) {
			return null;
		}
		intent.putExtra("activity_request_id", id);
		return intent;
	}

	/**
	 * 启动 Activity，并通过 listener 回调返回结果或错误
	 */
	@SuppressWarnings("unchecked")
	public static void startForResult(Activity activity, Intent intent, final ResultListener2 listener) {
		// With no activity nothing is launched and the listener is never called.
		if (activity == null) {
			return;
		}

		// Raw Consumers cast each item to Result or Throwable; a null listener just drops the
		// outcome.
		ActivityResults.with(activity)
			.requestResult(intent)
			.subscribe(
				new Consumer() {

					public void handleResult(Result<Activity> result) {
						if (listener != null) {
							listener.onResult(result);
						}
					}

					@Override
					public void accept(Object o) {
						handleResult((Result) o);
					}
				}, new Consumer() {

					public void handleError(Throwable throwable) {
						if (listener != null) {
							listener.onError(throwable);
						}
					}

					@Override
					public void accept(Object o) {
						handleError((Throwable) o);
					}
				}
			);
	}

	public static void init(Application app) {
		ActivityResults.init(app);
	}

	/**
	 * {@link #startForResult(Activity, Intent, ResultListener2)} 的结果回调
	 */
	public interface ResultListener2 {

		void onResult(Result<?> result);

		void onError(Throwable error);
	}
}
