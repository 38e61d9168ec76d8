package listener;

import viewholder.AdapterViewHolder;

/**
 * Told which row of a list was tapped, with its item and position.
 */
public interface OnItemClickListener<T> {
    void onItemClick(AdapterViewHolder holder, T item, int position);
}
