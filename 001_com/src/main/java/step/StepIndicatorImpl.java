package step;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * Lists the steps, in index order, in a list added to the bound container. Steps may be put from
 * any thread; the list is updated on the container's thread.
 */
public class StepIndicatorImpl implements StepIndicator {
    private final Map<Integer, StepItem> steps = new TreeMap<>();
    private ViewGroup container;
    private ListView listView;
    private StepAdapter adapter;

    @Override
    public void bind(Context context, ViewGroup container) {
        this.container = container;
        adapter = new StepAdapter(context);
        listView = new ListView(context);
        listView.setAdapter(adapter);
        container.addView(listView);
    }

    @Override
    public void putStep(int index, StepItem step) {
        final ArrayList<StepItem> list;
        synchronized (steps) {
            steps.put(index, step);
            list = new ArrayList<>(steps.values());
        }
        if (container == null) {
            return;
        }
        container.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.updateData(list);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (container != null && listView != null) {
            container.removeView(listView);
        }
        container = null;
        listView = null;
        adapter = null;
    }
}
