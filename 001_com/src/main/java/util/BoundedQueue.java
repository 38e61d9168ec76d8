/*
 * Keeps items in insertion order and drops the oldest on add once capacity is reached; the
 * constructor copies the given items without trimming them.
 */
package util;

import java.util.Collection;
import java.util.LinkedList;

/**
 * 带边界的数据队列
 * 当元素容量超出其边界时,会将最老的元素移除队列
 */
public class BoundedQueue<E> {

	private LinkedList<E> items;
	private int capacity;

	public BoundedQueue(Collection<? extends E> items, int capacity) {
		this.capacity = capacity;
		this.items = new LinkedList<>(items);
	}

	public void add(E item) {
		// With capacity 3 and [a, b, c], adding d removes a, leaving [b, c, d].
		if (items.size() >= capacity) {
			// 存在老的数据需要删除
			items.poll();
		}

		items.offer(item);
	}

	public void removeAt(int index) {
		items.remove(index);
	}

	public LinkedList<E> getItems() {
		return items;
	}

	public int size() {
		return items.size();
	}
}
