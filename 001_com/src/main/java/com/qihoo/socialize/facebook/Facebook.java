/*
 * Describes the Facebook platform under the name "facebook" and always reports itself as
 * configured.
 */
package com.qihoo.socialize.facebook;

import com.qihoo.socialize.Platform;

public class Facebook implements Platform {

	public static final String NAME = "facebook";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public boolean isConfigured() {
		return true;
	}

}
