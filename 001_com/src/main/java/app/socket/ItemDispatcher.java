/*
 * Callbacks for a SocketChannel being connected and closed. Also per-item events: arrival, update,
 * insertion, removal, shown, hidden, selection and checked state.
 */
package app.socket;

import java.nio.channels.SocketChannel;

public interface ItemDispatcher<T> {  

	void onConnected(SocketChannel channel);

	void onClosed();

	void onItem(T item, boolean isEnd);

	void onRemoved(T item);

	void onUpdated(T item , boolean isEnd);

	void onInserted(T item , boolean isEnd);

	void onShown(T item);

	void onHidden(T item);

	void onSelected(T item);

	void onChecked(T item, boolean isChecked);
}
