/*
 * Backs a sweep history list. Each row shows a record's start time and a summary of its cleaning
 * time, with or without the cleaned area, and offers a delete button and an optional detail tap.
 * Records are appended through addItems, and getLastItem and getLastCleanId expose the last record
 * in the list. Clicks are forwarded to listeners set by the host. A row leaves the list only when
 * the host calls removeItem.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.common.util.Logger;
import com.qihoo.common.widget.SwipeItemLayout;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.AreaUnitUtils;
import com.qihoo.smarthome.sweeper.entity.SweepRecordItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SweepRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SweepRecordItem> items = new ArrayList<>();
    /**
     * Formats in the device's default locale and time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private String sweeperId;
    private Context context;
    /**
     * When set, rows show only cleaning time; when clear, they also show the area. It is read at
     * bind time, so changing it affects only rows bound afterwards.
     */
    private boolean timeOnly;
    private OnDeleteListener deleteListener;
    private OnDetailClickListener detailListener;

    public SweepRecordAdapter(String sn, Context ctx) {
        sweeperId = sn;
        context = ctx;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sweep_record, parent, false);
        return new SweepRecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SweepRecordViewHolder) {
            bindItem((SweepRecordViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setTimeOnly(boolean timeOnly) {
        this.timeOnly = timeOnly;
    }

    /**
     * Appends to the end and redraws the whole list; duplicate records are not filtered.
     */
    public void addItems(List<SweepRecordItem> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
        Logger.error("mData.size()=" + this.items.size());
    }

    public void removeItem(int position) {
        // Out-of-range positions are ignored, so a stale position causes no exception.
        if (position < 0 || position >= items.size()) {
            return;
        }
        SweepRecordItem item = items.remove(position);
        if (item != null) {
            notifyItemRemoved(position);
        }
    }

    public SweepRecordItem getLastItem() {
        // Returns null on an empty list, and getLastCleanId turns that into an empty string.
        if (items.size() > 0) {
            return items.get(items.size() - 1);
        }
        return null;
    }

    public String getLastCleanId() {
        SweepRecordItem lastItem = getLastItem();
        if (lastItem != null) {
            return lastItem.getCleanId();
        }
        return "";
    }

    public void bindItem(final SweepRecordViewHolder holder, int position) {
        // Reads the position given to the bind call.
        final SweepRecordItem item = items.get(position);

        // The start time is multiplied by 1000, so it is taken as seconds: a value of 90 becomes
        // 90000 ms before formatting.
        String formattedTime = dateFormat.format(item.getStartTime() * 1000L);
        holder.timeView.setText(formattedTime);

        if (timeOnly) {
            long minute = item.getCleanTime();
            // A cleaning time of 60 or more is divided by 60 using integer division, so 125 gives
            // 2 and the remainder 5 is dropped. Below 60, the raw value is shown through a
            // different string.
            if (minute >= 60) {
                String content = context.getString(R.string.swept_short_info_minute_unit_c60, minute / 60);
                holder.contentView.setText(content);
            } else {
                String content = context.getString(R.string.swept_short_info_second_unit_c60, minute);
                holder.contentView.setText(content);
            }
        } else {
            // The converted area is truncated, not rounded, so 12.9 shows as 12.
            int areaFormatted = (int) AreaUnitUtils.convertArea(context, item.getCleanArea());
            String unit = AreaUnitUtils.getAreaUnitSymbol(context);
            long minute = item.getCleanTime();
            if (minute >= 60) {
                String content = context.getString(R.string.swept_short_info_minute_unit, areaFormatted, unit, minute / 60);
                holder.contentView.setText(content);
            } else {
                String content = context.getString(R.string.swept_short_info_second_unit, areaFormatted, unit, minute);
                holder.contentView.setText(content);
            }
        }
        // The arrow is shown only when a detail listener is set.
        holder.arrowView.setVisibility(detailListener == null ? View.GONE : View.VISIBLE);
        // Listeners are reattached at every bind and capture this row's item. The position they
        // report is read from the holder at click time, so it reflects insertions or removals made
        // since binding.
        holder.itemLayout.setOnClickListener(v -> onDetailClick(item, holder, v));
        holder.deleteButton.setOnClickListener(v -> onDeleteClick(item, holder, v));
    }
    final void onDetailClick(SweepRecordItem item, SweepRecordViewHolder holder, View v) {
        if (detailListener != null) {
            detailListener.onDetailClick(item, holder.getAdapterPosition());
        }
    }

    /**
     * The swiped row is closed only when the listener reports that the delete succeeded. Removing
     * the record from the list is left to the caller through removeItem.
     */
    final void onDeleteClick(SweepRecordItem item, SweepRecordViewHolder holder, View v) {
        if (deleteListener != null) {
            boolean deleted = deleteListener.onDelete(item, holder.getAdapterPosition());
            if (deleted) {
                // The row layout's root view must be a SwipeItemLayout; otherwise this cast
                // throws.
                SwipeItemLayout swipeItemLayout = (SwipeItemLayout) holder.itemView;
                swipeItemLayout.close();
            }
        }
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        deleteListener = listener;
    }

    public void setOnDetailClickListener(OnDetailClickListener listener) {
        detailListener = listener;
    }

    public interface OnDetailClickListener {
        boolean onDetailClick(SweepRecordItem item, int position);
    }

    public interface OnDeleteListener {
        /**
         * Returning true closes the swiped row.
         */
        boolean onDelete(SweepRecordItem item, int position);
    }

    class SweepRecordViewHolder extends RecyclerView.ViewHolder {
        private TextView timeView;
        private TextView contentView;
        private View itemLayout;
        public View deleteButton;
        public ImageView arrowView;

        public SweepRecordViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.text_time);
            contentView = (TextView) itemView.findViewById(R.id.text_content);
            itemLayout = itemView.findViewById(R.id.layout_item);
            deleteButton = itemView.findViewById(R.id.btn_delete);
            arrowView = (ImageView) itemView.findViewById(R.id.image_right_arrow);
        }
    }
}
