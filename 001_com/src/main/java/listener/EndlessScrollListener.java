package listener;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page each time a scroll leaves the last adapter item completely visible; page
 * numbers start at 1. The same rule as com.qihoo.smarthome.sweeper.common.listener
 * .EndLessOnScrollListener, for AndroidX lists.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private int currentPage = 0;

    private final LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore(int currentPage);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int lastVisible = layoutManager.findLastCompletelyVisibleItemPosition();
        int totalItemCount = layoutManager.getItemCount();
        if (totalItemCount > 0 && lastVisible == totalItemCount - 1) {
            currentPage++;
            onLoadMore(currentPage);
        }
    }
}
