package com.qihoo360.accounts.ui.base;

import android.content.Intent;
import android.os.Bundle;

/**
 * Navigation calls that pages use to move through the activity's page stack.
 */
public interface PageJump {
	/**
	 * 打开一个页面并等待返回，无论打开方式是append还是replace，在finish后，都会直接回调到当前页面的onActivityResult
	 * @param key key
	 * @param args args
	 * @param resultCode resultCode
	 */
	void openPageForResult(String key, Bundle args, int resultCode);
	
	/**
	 * 全页面选项打开，常用于父级页面使用增量操作，或切换窗口操作
	 * @param toKey toKey
	 * @param args args
	 * @param isClearOldPages 是否清除
	 */
	void openPageOption(String toKey, Bundle args, boolean isClearOldPages);

	/**
	 * 返回并清理堆栈
	 */
	void backToPreviousPage(int result, Intent data);
}
