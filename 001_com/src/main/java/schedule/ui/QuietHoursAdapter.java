/*
 * Shows a list of SweepStrategy entries in a RecyclerView, one row each, with a title from the
 * quiet_hours_title string array, a start–end time range and an on/off checkbox. setItems replaces
 * the rows, and onBindViewHolder fills each row from the entry at its position, taking the title
 * by the same position. Checkbox toggles and row clicks go to optional listeners together with the
 * holder's adapter position. Both view types inflate the same layout, and only
 * QuietHoursViewHolder rows are bound.
 */
package schedule.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.entity.SweepStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class QuietHoursAdapter extends RecyclerView.Adapter {
    /**
     * View type codes returned by getItemViewType and compared in onCreateViewHolder; both codes
     * produce the same row layout.
     */
    public static int typeStrategy = 0;
    public static int typeQuietHours = 1;

    /**
     * Held as Object so that getItemViewType can pick the type with instanceof; setItems is the
     * only writer.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Indexed by row position; it stays empty when no Context is given, so every row then gets an
     * empty title.
     */
    private String[] titles = new String[0];
    /**
     * Created on the first onCreateViewHolder call from the parent's context and reused after
     * that.
     */
    private LayoutInflater inflater;

    private OnToggleListener toggleListener;
    private OnItemClickListener itemClickListener;

    public QuietHoursAdapter(Context context) {
        if (context != null) {
            this.titles = context.getResources().getStringArray(R.array.quiet_hours_title);
        }
    }

    /**
     * Treats value as seconds and does not wrap hours: 30600 gives 8 hours and 510 % 60 = 30
     * minutes, so "08:30", while 90000 gives "25:00".
     */
    private String formatTime(long value) {
        int hour = (int) (value / 3600);
        int minute = (int) (value / 60 % 60);

        return String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
    }

    /**
     * Reads the position when the event fires, so a row that has moved since binding reports its
     * new index; RecyclerView may return NO_POSITION (-1) while an update is pending.
     */
    private void onToggle(RecyclerView.ViewHolder viewHolder, CompoundButton buttonView, boolean isChecked) {
        if (toggleListener != null) {
            toggleListener.onToggle(viewHolder.getAdapterPosition(), isChecked);
        }
    }

    private void onItemClick(RecyclerView.ViewHolder viewHolder, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(viewHolder.getAdapterPosition());
        }
    }

    /**
     * A row beyond the end of the resource array, or a negative position, gets an empty title
     * instead of an exception.
     */
    public String getTitle(int position) {
        if (position < 0 || position >= titles.length) {
            return "";
        }

        return titles[position];
    }

    /**
     * Clears first, so earlier rows are dropped. The adapter is not notified here, so callers must
     * do that. A null list makes addAll throw.
     */
    public void setItems(List<SweepStrategy> itemList) {
        items.clear();
        items.addAll(itemList);
    }

    @Override
    public int getItemViewType(int position) {
        // Every entry that setItems adds is a SweepStrategy, so those rows report typeStrategy.
        if (items.get(position) instanceof SweepStrategy) {
            return typeStrategy;
        } else {
            return typeQuietHours;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object data = items.get(position);

        if (holder instanceof QuietHoursViewHolder) {
            QuietHoursViewHolder quietHoursViewHolder = (QuietHoursViewHolder) holder;
            // The cast relies on the row being a SweepStrategy, which setItems guarantees.
            SweepStrategy sweepStrategy = (SweepStrategy) items.get(position);
            quietHoursViewHolder.textRepeat.setText(getTitle(position));
            quietHoursViewHolder.textTime.setText(String.format(Locale.getDefault(), "%s - %s", formatTime(sweepStrategy.getStartTime()), formatTime(sweepStrategy.getEndTime())));
            // The old listener is removed before setChecked so that a recycled holder does not
            // report a toggle while it is being rebound.
            quietHoursViewHolder.checkBox.setOnCheckedChangeListener(null);
            quietHoursViewHolder.checkBox.setChecked(sweepStrategy.isUnlock());
            // Captures the holder, not the position, so onToggle can look up the position at click
            // time.
            quietHoursViewHolder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                onToggle(holder, buttonView, isChecked);
            });
            quietHoursViewHolder.itemView.setOnClickListener(view -> {
                onItemClick(holder, view);
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is cached, so later holders reuse the context of the first parent.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        // Any view type other than the two codes produces a null holder.
        if (viewType == typeStrategy) {
            return new QuietHoursViewHolder(inflater.inflate(R.layout.item_quiet_hours_v2, parent, false));
        } else if (viewType == typeQuietHours) {
            return new QuietHoursViewHolder(inflater.inflate(R.layout.item_quiet_hours_v2, parent, false));
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the row's views so that binding does not repeat findViewById.
     */
    static class QuietHoursViewHolder extends RecyclerView.ViewHolder {
        public TextView textTime;
        public TextView textRepeat;
        public CheckBox checkBox;
        public QuietHoursViewHolder(View itemView) {
            super(itemView);
            textTime = itemView.findViewById(R.id.text_time);
            textRepeat = itemView.findViewById(R.id.text_repeat);
            checkBox = itemView.findViewById(R.id.check_box);
        }
    }

    /**
     * Passing null turns off toggle callbacks, because onToggle checks for null.
     */
    public void setToggleListener(OnToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    /**
     * Passing null turns off click callbacks in the same way.
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnToggleListener {
        void onToggle(int position, boolean isChecked);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
