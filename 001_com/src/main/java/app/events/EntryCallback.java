/*
 * Callback that takes an Entry with a ShapeListener, plus a separate completion call.
 */
package app.events;

import com.qihoo.chartlib.data.Entry;

import listener.ShapeListener;

public interface EntryCallback {
	void onEntry(Entry entry, ShapeListener listener);

	void onComplete(); 
}
