package com.qihoo.smarthome.sweeper.common.listener;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page each time a scroll leaves the last adapter item completely visible; page
 * numbers start at 1.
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
        // Fires on every scroll callback while the last item is fully visible, so one gesture can
        // raise currentPage several times; previousTotal and loading are never consulted.
        if (totalItemCount > 0 && visibleItemCount == totalItemCount - 1) {
            currentPage++;
            onLoadMore(currentPage);
        }
    }
}
