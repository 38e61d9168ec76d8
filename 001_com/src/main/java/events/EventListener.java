/*
 * Abstract event callback whose default ordering ranks every listener equal.
 */
package events;

public abstract class EventListener<T> implements Comparable<T> {

	public abstract void onEvent(int requestCode, Object data);

	public abstract void onRemoved();

	@Override
	public int compareTo(T other) {
		return 0;
	}

}
