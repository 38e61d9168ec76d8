package com.qihoo.smarthome.sweeper.common.listener;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when a scroll leaves the last adapter item completely visible, once until
 * the adapter grows or the scroll leaves the last item; page numbers start at 1.
 */
public abstract class EndLessOnScrollListener extends RecyclerView.OnScrollListener {

    private int currentPage = 0;

    private LinearLayoutManager layoutManager;
    private int previousTotal = 0;
    private boolean loading = true;

    public EndLessOnScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore(int currentPage);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = layoutManager.findLastCompletelyVisibleItemPosition(); // 最后一个可见条目position
        int totalItemCount = layoutManager.getItemCount();  // 总的条目
        // A request stays pending until the adapter holds more items than before it was made, or
        // the last item is left (so a failed load is asked again on the way back).
        if (loading && (totalItemCount > previousTotal || visibleItemCount < totalItemCount - 1)) {
            loading = false;
            previousTotal = totalItemCount;
        }
        if (!loading && totalItemCount > 0 && visibleItemCount == totalItemCount - 1) {
            currentPage++;
            loading = true;
            onLoadMore(currentPage);
        }
    }
}
