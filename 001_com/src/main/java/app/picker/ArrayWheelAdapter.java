package app.picker;

import java.util.List;

import ui.model.ItemSource;

/**
 * Wheel items taken from a list, in its order.
 */
public class ArrayWheelAdapter<T> implements ItemSource<T> {
	private final List<T> items;

	public ArrayWheelAdapter(List<T> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

}
