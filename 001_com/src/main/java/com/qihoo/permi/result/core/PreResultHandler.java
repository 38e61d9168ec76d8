package com.qihoo.permi.result.core;

import android.content.Intent;

/**
 * 在回调结果前触发的 handler，用于在回调结果之前作一些处理
 */
public interface PreResultHandler<T> {

	/**
	 * 用来处理原始的返回结果
	 */
	b.b_2<T> handlePreResult(
		int requestCode, int resultCode, Intent data);
}
