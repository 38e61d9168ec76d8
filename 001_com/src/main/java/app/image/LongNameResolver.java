/*
 * Maps a short name to a long name through a table of per-name property maps set by setNames, held
 * in one shared instance created on first use.
 */
package app.image;

import java.util.HashMap;
import java.util.Map;

/**
 * 长名处理
 */
public class LongNameResolver {
	private static LongNameResolver instance;
	private Map<String, Map<String, String>> names = new HashMap();

	public static LongNameResolver getInstance() {
		if (instance == null) {
			instance = new LongNameResolver();
		}
		return instance;
	}

	public String getLongName(String shortName) {
		if (this.names != null) {
			Map<String, String> deviceDesp = this.names.get(shortName);
			if (deviceDesp != null) {
				String longName = deviceDesp.get("longName");
				if (longName != null)
					return longName;
			}
		}
		// Falls back to the short name when the table is null, has no entry for it, or the entry
		// lacks longName.
		return shortName;
	}

	public void setNames(Map<String, Map<String, String>> names) {
		this.names = names;
	}
}
