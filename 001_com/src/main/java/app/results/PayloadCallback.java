/*
 * Callback reporting a RetryTask's outcome as a result Connection and an error Connection.
 */
package app.results;

import com.qihoo.middle.lib.config.Connection;

import app.retry.RetryTask;

public interface PayloadCallback {
	void onResult(RetryTask requestTask, Connection result, Connection error);
}
