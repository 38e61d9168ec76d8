package com.qihoo.permi.result.core;

import android.content.Intent;

/**
 * 一次 Activity 启动的返回结果：发起方（Activity 或 Fragment）、请求码、结果码与返回数据
 */
public class Result<T> {

	private final T target;
	private final int requestCode;
	private final int resultCode;
	private final Intent data;

	/**
	 * target 为发起请求的 Activity 或结果送达的 Fragment
	 */
	@SuppressWarnings("unchecked")
	public Result(Object target, int requestCode, int resultCode, Intent data) {
		this.target = (T) target;
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.data = data;
	}

	public int resultCode() {
		return resultCode;
	}
}
