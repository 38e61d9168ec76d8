/*
 * Binds a list of sweep strategies to RecyclerView rows, each showing a title, a start–end time
 * range and an unlock checkbox. setStrategies fills the list, getItemViewType and
 * onCreateViewHolder pick a holder, and onBindViewHolder fills that holder and attaches its
 * listeners. Checkbox and row events come back through onUnlockChanged and onItemClick. These turn
 * the holder into its current adapter position and forward it to whichever listener was
 * registered, doing nothing when none is set.
 */
package com.qihoo.smarthome.sweeper.ui.timingsettings;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.entity.SweepStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class QuietHoursAdapterV2 extends RecyclerView.Adapter {
    public static int TYPE_DEFAULT = 1;
    public static int TYPE_STRATEGY = 0;
    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;
    private OnUnlockChangedListener unlockListener;
    /**
     * Typed as Object so getItemViewType can tell strategies from other items, but
     * onBindViewHolder still casts every bound item to SweepStrategy.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Titles are looked up by row position; the array stays empty when no context is given, so
     * every title is then an empty string.
     */
    private String[] titles = new String[0];

    public QuietHoursAdapterV2(Context context) {
        if (context != null) {
            titles = context.getResources().getStringArray(R.array.quiet_hours_title);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater is created from the first parent's context and then reused for every later
        // holder.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        // Both view types inflate the same layout into a StrategyViewHolder; any other type yields
        // null, but getItemViewType only returns these two.
        if (viewType == TYPE_STRATEGY) {
            return new StrategyViewHolder(inflater.inflate(R.layout.item_quiet_hours_v2, parent, false));
        } else {
            if (viewType == TYPE_DEFAULT) {
                return new StrategyViewHolder(inflater.inflate(R.layout.item_quiet_hours_v2, parent, false));
            }
            return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        Object item = items.get(position);
        if (holder instanceof StrategyViewHolder) {
            StrategyViewHolder strategyViewHolder = (StrategyViewHolder) holder;
            SweepStrategy strategy = (SweepStrategy) items.get(position);
            strategyViewHolder.repeatText.setText(getTitle(position));
            strategyViewHolder.timeText.setText(String.format(Locale.getDefault(), "%s - %s", formatTime(strategy.getStartTime()), formatTime(strategy.getEndTime())));
            // Clearing the listener before setChecked stops a recycled holder from reporting a
            // change for its previous row when the new checked state is applied.
            strategyViewHolder.checkBox.setOnCheckedChangeListener(null);
            strategyViewHolder.checkBox.setChecked(strategy.isUnlock());
            // The listeners get the holder rather than the bind-time position, so the position
            // they report is the one current when the event fires.
            strategyViewHolder.checkBox.setOnCheckedChangeListener(QuietHoursCheckedListener.create(this, holder));
            strategyViewHolder.itemView.setOnClickListener(QuietHoursClickListener.create(this, holder));
        }
    }

    final void onUnlockChanged(@NonNull RecyclerView.ViewHolder holder, CompoundButton button, boolean checked) {
        if (unlockListener != null) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the holder was removed
            // before the event, and that value is passed on unchanged.
            unlockListener.onUnlockChanged(holder.getAdapterPosition(), checked);
        }
    }

    final void onItemClick(@NonNull RecyclerView.ViewHolder holder, View itemView) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(holder.getAdapterPosition());
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof SweepStrategy) {
            return TYPE_STRATEGY;
        }
        return TYPE_DEFAULT;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setStrategies(List<SweepStrategy> list) {
        // Replaces every item with the given list, keeping its order; a null list throws in
        // addAll.
        items.clear();
        items.addAll(list);
    }

    /**
     * Converts seconds from midnight to HH:mm, e.g. 30600 gives 30600 / 3600 = 8 hours and (30600
     * / 60) % 60 = 30 minutes, so 08:30.
     */
    private String formatTime(long time) {
        int hour = (int) (time / 3600);
        int minute = (int) ((time / 60) % 60);
        return String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
    }

    public String getTitle(int position) {
        String title = "";
        // Positions outside the titles array, negatives included, give an empty title instead of
        // throwing.
        if (position >= 0 && position < titles.length) {
            title = titles[position];
        }
        return title;
    }

    public void setOnUnlockChangedListener(OnUnlockChangedListener listener) {
        this.unlockListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    static class StrategyViewHolder extends RecyclerView.ViewHolder {

        public TextView timeText;
        public TextView repeatText;
        public CheckBox checkBox;

        public StrategyViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.text_time);
            repeatText = itemView.findViewById(R.id.text_repeat);
            checkBox = itemView.findViewById(R.id.check_box);
        }
    }

    public interface OnUnlockChangedListener {
        void onUnlockChanged(int position, boolean unlock);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
