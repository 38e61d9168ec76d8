/*
 * Implements PageJump by forwarding each call unchanged to the BaseActivity passed to the
 * constructor.
 */
package com.qihoo360.accounts.ui.base;

import android.content.Intent;
import android.os.Bundle;

public class PageJumpImpl implements PageJump {
	protected BaseActivity activity;

	public PageJumpImpl(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void openPageForResult(final String key, Bundle args, final int resultCode) {
		// The resultCode argument becomes the page's request code, which is delivered back to the
		// opener when this page is popped.
		activity.openPage(key, args, resultCode);
	}

	@Override
	public void openPageOption(String key, Bundle args, boolean isClearOldPages) {
		activity.openPageOption(key, args, isClearOldPages);
	}

	@Override
	public void backToPreviousPage(int result, Intent data) {
		activity.backToPreviousPage(result, data);
	}
}
