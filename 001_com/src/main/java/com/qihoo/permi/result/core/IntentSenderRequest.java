/*
 * Carries the arguments for startIntentSenderForResult in place of a plain intent, so the base
 * intent is null. HolderActivity passes these values through unchanged and picks the overload with
 * options only when options is not null.
 */
package com.qihoo.permi.result.core;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

public class IntentSenderRequest extends Request {

	private IntentSender sender;
	private Intent fillIntent;
	private int flagsMask;
	private int flagsValues;
	private int extraFlags;

	private Bundle options;

	protected IntentSenderRequest() {
		super(null);
	}

	public int getFlagsValues() {
		return flagsValues;
	}

	public IntentSender getSender() {
		return sender;
	}

	public Intent getFillIntent() {
		return fillIntent;
	}

	public int getFlagsMask() {
		return flagsMask;
	}

	public Bundle getOptions() {
		return options;
	}

	public int getExtraFlags() {
		return extraFlags;
	}
}
