package step;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.q360.common.module.bind.step.StepState;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the network-configuration steps, one text row each in the item's colour, marked by its
 * state.
 */
public class StepAdapter extends BaseAdapter {
    private static final String[] MARKS = {"", "… ", "✓ ", "✗ "};

    private final Context context;
    private final List<StepItem> items = new ArrayList<>();

    public StepAdapter(Context context) {
        this.context = context;
    }

    public void addItem(StepItem item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void setData(List<StepItem> steps) {
        items.clear();
        items.addAll(steps);
    }

    public void updateData(List<StepItem> steps) {
        setData(steps);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        StepItem item = items.get(position);
        int state = item.state >= 0 && item.state < StepState.values().length ? item.state : 0;
        textView.setText(MARKS[state] + item.title + (item.showProgress ? " " + item.progress + "%" : ""));
        textView.setTextColor(item.color);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }
}
