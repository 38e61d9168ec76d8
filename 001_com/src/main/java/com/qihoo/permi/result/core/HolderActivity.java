/*
 * Starts the requested activity or IntentSender and collects its result. ActivityResults stores a
 * Request in the static pendingRequests map under its request id and then opens this activity with
 * that id; onCreate fetches the request and launches it. onActivityResult keeps the codes and
 * data, runs the optional PreResultHandler and finishes, and onDestroy hands the kept values to
 * the callback and removes the map entry.
 */
package com.qihoo.permi.result.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.qihoo.local.utils.ActivityUtils;
import com.qihoo.local.utils.VersionUtils;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class HolderActivity extends AppCompatActivity {

	private int resultCode;
	private int requestCode;
	private Intent resultData;
	private String requestId;
	private PreResultHandler preResultHandler;
	private Request request;

	private ResultCallback resultCallback;

	/**
	 * Shared by every holder in the process; an entry lives from registerRequest until a destroy
	 * that is not a configuration change.
	 */
	private static Map<String, Request> pendingRequests =
		new HashMap<String, Request>();

	/**
	 * Request code reported when an IntentSender cannot be sent; the holder's own launches use 0.
	 */
	private static int failCode = -909;

	static void registerRequest(Request request) {
		Intent intent = request.intent();
		if (intent != null) {
			String requestId = intent.getStringExtra("activity_request_id");
			// The first request under an id wins; another with the same id is not stored while the
			// first is pending.
			if (requestId != null && !pendingRequests.containsKey(requestId)) {
				pendingRequests.put(requestId, request);
			}
		}
	}

	/**
	 * 使用 IntentSender 启动
	 *
	 * @see IntentSenderRequest
	 */
	private void launchIntentSender(IntentSenderRequest request) {
		try {
			startIntentSenderForResult(
				request.getSender(),
				0,
				request.getFillIntent(),
				request.getFlagsMask(),
				request.getFlagsValues(),
				request.getExtraFlags()
			);
		} catch (IntentSender.SendIntentException e) {
			resultCallback.onResult(failCode, Activity.RESULT_CANCELED, null);
			finish();
		}
	}

	/**
	 * 使用 IntentSender 并附带 options 启动
	 *
	 * @see IntentSenderRequest
	 */
	private void launchIntentSenderWithOptions(IntentSenderRequest request) {
		try {
			startIntentSenderForResult(
				request.getSender(),
				0,
				request.getFillIntent(),
				request.getFlagsMask(),
				request.getFlagsValues(),
				request.getExtraFlags(),
				request.getOptions()
			);
		} catch (IntentSender.SendIntentException e) {
			resultCallback.onResult(failCode, Activity.RESULT_CANCELED, null);
			finish();
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		this.resultCode = resultCode;
		this.requestCode = requestCode;
		this.resultData = data;

		// The callback runs only after the handler's Observable completes or fails, since only
		// then does finish lead to onDestroy; its items are ignored.
		if (preResultHandler != null) {
			preResultHandler.handlePreResult(requestCode, resultCode, data).subscribe(
				new Observer() {
					@Override
					public void onSubscribe(Disposable disposable) {
					}

					@Override
					public void onNext(Object o) {
						/*
							noop
						 */
					}

					@Override
					public void onError(Throwable e) {
						finish();
					}

					@Override
					public void onComplete() {
						finish();
					}
				}
			);
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (VersionUtils.hasOreo()) {
			ActivityUtils.fixOrientation(this);
		}
		super.onCreate(savedInstanceState);
		requestId = getIntent().getStringExtra("activity_request_id");
		if (requestId == null) {
			requestId = "";
		}

		// An id with no pending request leaves nothing to launch.
		request = pendingRequests.get(requestId);
		if (request == null) {
			finish();
			return;
		}
		preResultHandler = request.onPreResult();
		resultCallback = request.onResult();

		// A recreated holder does not launch again; the activity started earlier still returns its
		// result here.
		if (savedInstanceState != null) {
			return;
		}

		if (request instanceof IntentSenderRequest) {
			IntentSenderRequest senderRequest = (IntentSenderRequest) request;
			if (senderRequest.getOptions() == null) {
				launchIntentSender(senderRequest);
			} else {
				launchIntentSenderWithOptions(senderRequest);
			}
		} else {
			try {
				startActivityForResult(request.intent(), 0);
			} catch (ActivityNotFoundException e) {
				if (resultCallback != null) {
					resultCallback.onError(e);
				}
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A configuration change recreates the holder: the request stays for the new instance.
		if (isChangingConfigurations()) {
			return;
		}
		try {
			// If onActivityResult never ran, the callback gets request code 0, result code 0
			// (RESULT_CANCELED) and null data.
			if (resultCallback != null) {
				resultCallback.onResult(requestCode, resultCode, resultData);
			}
			pendingRequests.remove(requestId);
		} catch (Exception ignored) {
		}
	}
}
