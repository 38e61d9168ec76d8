package com.qihoo.permi.result.core;

import android.content.Intent;

import io.reactivex.Observable;

/**
 * 在回调结果前触发的 handler，用于在回调结果之前作一些处理
 */
public interface PreResultHandler<T> {

	/**
	 * 用来处理原始的返回结果
	 */
	Observable<T> handlePreResult(
		int requestCode, int resultCode, Intent data);
}
