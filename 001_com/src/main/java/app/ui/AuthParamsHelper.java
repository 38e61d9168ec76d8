/*
 * Hooks extra request parameters into the shared ClientAuthKey: install wraps whatever extension
 * is currently registered in a ChainedParamsExtension, which returns that extension's map plus a
 * UI version entry and the string values of the given Bundle.
 */
package app.ui;

import android.os.Bundle;

import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.IParamsExtension;

import java.util.HashMap;
import java.util.Map;

public class AuthParamsHelper {

	/**
	 * Installs the chained extension unless one is registered already; an extension registered
	 * by others is kept as prev and called first.
	 */
	public static void install(Bundle bundle) {
		IParamsExtension prev = ClientAuthKey.getInstance().getParamsExtension();
		// The instanceof check keeps repeated install calls from nesting chains, so a later call's
		// bundle is not used.
		if (!(prev instanceof ChainedParamsExtension)) {
			ClientAuthKey.getInstance().setParamsExtension(new ChainedParamsExtension(prev, bundle));
		}
	}

	static class ChainedParamsExtension implements IParamsExtension {

		private IParamsExtension previous;

		private Bundle bundle;

		public ChainedParamsExtension(IParamsExtension previous, Bundle bundle) {
			this.previous = previous;
			this.bundle = bundle;
		}

		@Override
		public Map<String, String> getExtensions(String key) {
			// call previous
			Map<String, String> map = (this.previous != null) ? this.previous.getExtensions(key) : null;
			if (map == null) map = new HashMap<String, String>();

			// UI version
			map.put("ui_ver", "4.2.8.1-alert-ui");

			if (bundle != null) {
				for (String bundleKey : bundle.keySet()) {
					try {
						// Bundle entries are put after the previous extension's values and ui_ver,
						// so equal keys take the bundle's value.
						map.put(bundleKey, bundle.getString(bundleKey));
					} catch (Exception e) {
						// no-op
					}
				}
			}

			return map;
		}
	}
}
