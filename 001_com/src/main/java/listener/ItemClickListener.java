package listener;

/**
 * 列表项点击：位置与该项的数据
 */
public interface ItemClickListener<T> {
    void onItemClick(int position, T item);
}
