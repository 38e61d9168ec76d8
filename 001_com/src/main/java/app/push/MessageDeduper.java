/*
 * Reports whether a message id was seen recently and records new ones. Each new id goes into a
 * hash set for lookup and onto a list in arrival order. The list is then trimmed: expired entries
 * leave from the front, and if the count still tops the maximum, the oldest one goes.
 */
package app.push;

import android.os.SystemClock;

import app.sweeper.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MessageDeduper {
	private int expiryMillis;
	private int maxCount;
	private List<Entry> entries = new ArrayList<Entry>();
	private Set<String> ids = new HashSet<String>();

	public MessageDeduper(int expirySeconds, int max) {
		expiryMillis = expirySeconds * 1000;
		maxCount = max;
	}

	private void evictExpired() {
		long now = SystemClock.elapsedRealtime();
		Iterator<Entry> iter = entries.iterator();

		while (iter.hasNext()) {
			Entry e = iter.next();
			if (now - e.timestamp > expiryMillis) {
				// remove the elements from entries as well as from ids collections.
				iter.remove();
				ids.remove(e.messageId);
				Logger.error("删除过期的数据, 删除后个数:" + entries.size() + "," + ids.size());
			} else {
				// it is in ascending order of timestamp.
				break;
			}
		}

		// evict if max count exceeded
		if (entries.size() > maxCount) {
			// One removal is enough because each call adds at most one id; with max 350, for
			// example, the 351st live id drops the oldest.
			Entry e = entries.remove(0);
			ids.remove(e.messageId);
			Logger.error("超过了最大个数删除, 删除后个数:" + entries.size() + "," + ids.size());
		}
	}

	/**
	 * @return true if duplicate
	 */
	public boolean checkAndAdd(String messageId) {
		if (ids.contains(messageId)) {
			return true;
		}

		Entry e = new Entry(SystemClock.elapsedRealtime(), messageId);
		entries.add(e);
		ids.add(e.messageId);

		// expire the entries
		evictExpired();

		return false;
	}

	static class Entry {
		public Entry(long timestamp, String messageId) {
			this.timestamp = timestamp;
			this.messageId = messageId;
		}

		public long timestamp;
		public String messageId;
	}
}
