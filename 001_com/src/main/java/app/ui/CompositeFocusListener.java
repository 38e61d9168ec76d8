/*
 * Fans one focus change out to every added listener, since a View holds only one
 * OnFocusChangeListener.
 */
package app.ui;

import android.view.View;

import java.util.HashSet;

public class CompositeFocusListener implements View.OnFocusChangeListener {

	/**
	 * A HashSet: duplicates are dropped and call order is unspecified.
	 */
	private HashSet<View.OnFocusChangeListener> listeners = new HashSet<View.OnFocusChangeListener>();

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		for (View.OnFocusChangeListener listener : listeners) {
			listener.onFocusChange(view, hasFocus);
		}
	}

	public void addListener(View.OnFocusChangeListener listener) {
		listeners.add(listener);
	}
}
