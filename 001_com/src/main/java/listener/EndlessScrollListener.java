package listener;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when a scroll leaves the last adapter item completely visible, once until
 * the adapter grows or the scroll leaves the last item; page numbers start at 1. The same rule as
 * com.qihoo.smarthome.sweeper.common.listener.EndLessOnScrollListener, for AndroidX lists.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private int currentPage = 0;

    private final LinearLayoutManager layoutManager;
    private int previousTotal = 0;
    private boolean loading = true;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore(int currentPage);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int lastVisible = layoutManager.findLastCompletelyVisibleItemPosition();
        int totalItemCount = layoutManager.getItemCount();
        // A request stays pending until the adapter grows or the last item is left.
        if (loading && (totalItemCount > previousTotal || lastVisible < totalItemCount - 1)) {
            loading = false;
            previousTotal = totalItemCount;
        }
        if (!loading && totalItemCount > 0 && lastVisible == totalItemCount - 1) {
            currentPage++;
            loading = true;
            onLoadMore(currentPage);
        }
    }
}
