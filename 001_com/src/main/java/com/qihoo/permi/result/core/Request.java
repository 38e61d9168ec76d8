/*
 * Bundles the intent to launch with the callbacks for its outcome; ActivityResults sets both
 * callbacks before registering, and HolderActivity reads them back in onCreate, finding the
 * request by the intent's "activity_request_id" extra.
 */
package com.qihoo.permi.result.core;

import android.content.Intent;

import androidx.annotation.Keep;

@Keep
class Request {

	private final Intent intent;

	private PreResultHandler onPreResult;

	private ResultCallback onResult;

	public Request(Intent intent) {
		this.intent = intent;
	}

	public Intent intent() {
		return intent;
	}

	PreResultHandler onPreResult() {
		return onPreResult;
	}

	public ResultCallback onResult() {
		return onResult;
	}

	void setOnPreResult(PreResultHandler onPreResult) {
		this.onPreResult = onPreResult;
	}

	public void setOnResult(ResultCallback onResult) {
		this.onResult = onResult;
	}
}
