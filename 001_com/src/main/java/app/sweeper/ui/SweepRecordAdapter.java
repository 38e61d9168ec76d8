/*
 * Feeds a RecyclerView with a list of cleaning records, one swipeable row each. Pages are appended
 * with addItems, rows are removed by position with removeItem, and getLastItem and getLastCleanId
 * expose the tail of the list. bindItem turns each record into a date-and-duration line, with area
 * added outside edit mode, plus a mode, start and end description. It routes row taps and
 * delete-button taps to the optional listeners. The editMode flag and the presence of an item
 * listener are read only when a row is bound.
 */
package app.sweeper.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.common.widget.MarqueeTextView;
import com.qihoo.common.widget.SwipeItemLayout;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.entity.SweepRecordItem;

import app.common.AreaUnitFormatter;
import app.common.DateTextFormatter;
import app.common.SweeperTextFormatter;
import app.sweeper.Logger;

import java.util.ArrayList;
import java.util.List;

public class SweepRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private String sn;
    /**
     * Backing list, grown only by addItems and shrunk only by removeItem; the reference itself is
     * never replaced.
     */
    private List<SweepRecordItem> items = new ArrayList<>();
    private SweepRecordAdapter.OnItemClickListener itemClickListener;
    private SweepRecordAdapter.OnDeleteClickListener deleteClickListener;
    /**
     * Set by setEditMode without any notify call, so rows already bound keep their layout until
     * the caller refreshes the adapter.
     */
    private boolean editMode;

    public interface OnItemClickListener {
        /**
         * 记录项的点击回调
         */
        boolean onItemClick(SweepRecordItem data, int position);
    }

    public interface OnDeleteClickListener {
        /**
         * 点击删除某条记录
         * @return 是否需要收起侧滑条
         */
        boolean onDelete(SweepRecordItem data, int position);
    }

    public SweepRecordAdapter(String sn, Context context) {
        this.sn = sn;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // The view type is ignored; every row uses item_sweep_record, whose root must be a
        // SwipeItemLayout for the cast in notifyDeleteClick.
        return new SweepRecordViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate((R.layout.item_sweep_record), parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof SweepRecordViewHolder) {
            bindItem((SweepRecordViewHolder) viewHolder, i);
        }
    }

    class SweepRecordViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView contentText;
        private View itemLayout;
        public View deleteButton;
        public ImageView arrowView;
        private MarqueeTextView infoText;

        public SweepRecordViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.image_icon);
            contentText = (TextView) itemView.findViewById(R.id.text_content);
            infoText = itemView.findViewById(R.id.tv_info_other);
            itemLayout = itemView.findViewById(R.id.layout_item);
            deleteButton = itemView.findViewById(R.id.btn_delete);
            arrowView = (ImageView) itemView.findViewById(R.id.image_right_arrow);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(SweepRecordAdapter.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnDeleteClickListener(SweepRecordAdapter.OnDeleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    private void notifyItemClick(SweepRecordItem item, SweepRecordViewHolder holder, View view) {
        if (itemClickListener != null) {
            // Position is read at click time, so it reflects removals made after the row was
            // bound.
            itemClickListener.onItemClick(item, holder.getAdapterPosition());
        }
    }

    private void notifyDeleteClick(SweepRecordItem item, SweepRecordViewHolder holder, View view) {
        if (deleteClickListener != null) {
            // A true return means the row's swipe panel is closed after the delete; false leaves
            // it open.
            boolean consume = deleteClickListener.onDelete(item, holder.getAdapterPosition());
            if (consume) {
                ((SwipeItemLayout) holder.itemView).close();
            }
        }
    }

    public void addItems(List<SweepRecordItem> itemList) {
        items.addAll(itemList);
        // A full refresh follows an append; removeItem uses notifyItemRemoved instead so only that
        // row changes.
        notifyDataSetChanged();
        Logger.error("mData.size()=" + items.size());
    }

    public void bindItem(final SweepRecordViewHolder viewHolder, int i) {
        // The position comes from the holder at bind time rather than from the passed index.
        int index = viewHolder.getAdapterPosition();
        final SweepRecordItem item = items.get(index);

        // Error codes 0 and -2017 both get the finished icon; any other value gets the error icon.
        if (item.getErrorEnd() == 0 || item.getErrorEnd() == -2017) {
            viewHolder.icon.setImageResource(R.drawable.icon_besom_finish);
        } else {
            viewHolder.icon.setImageResource(R.drawable.icon_besom_error);
        }
        // startTime is in seconds; multiplying by 1000L makes the product a long, so 1,600,000,000
        // s becomes 1,600,000,000,000 ms without int overflow.
        String dateString = DateTextFormatter.formatDateTime(item.getStartTime() * 1000L,
                context.getString(R.string.record_time_format),
                context.getResources().getStringArray(R.array.record_time_month)
        );
        if (editMode) {
            viewHolder.infoText.setVisibility(View.GONE);
            viewHolder.icon.setVisibility(View.GONE);
            long cleanSeconds = item.getCleanTime();
            // A minute or more is shown in whole minutes by integer division: 125 s shows as 2
            // minutes, while 59 s shows as 59 seconds.
            if (cleanSeconds >= 60) {
                viewHolder.contentText.setText(dateString + "  "
                        + context.getString(R.string.swept_short_info_minute_unit_c60, cleanSeconds / 60));
            } else {
                viewHolder.contentText.setText(dateString + "  "
                        + context.getString(R.string.swept_short_info_second_unit_c60, cleanSeconds));
            }
        } else {
            viewHolder.infoText.setVisibility(View.VISIBLE);
            viewHolder.icon.setVisibility(View.VISIBLE);
            // The converted area is truncated by the cast, so 12.9 becomes 12.
            int showArea = (int) AreaUnitFormatter.convertArea(context, item.getCleanArea());
            String areaUnit = AreaUnitFormatter.getAreaUnitSymbol(context);
            long cleanSeconds = item.getCleanTime();
            if (cleanSeconds >= 60) {
                viewHolder.contentText.setText(dateString + "  "
                        + context.getString(R.string.swept_short_info_minute_unit, showArea, areaUnit, cleanSeconds / 60));
            } else {
                viewHolder.contentText.setText(dateString + "  "
                        + context.getString(R.string.swept_short_info_second_unit, showArea, areaUnit, cleanSeconds));
            }
        }
        // Sub-mode, mode and start type are each added with a trailing divider only when
        // non-empty, then the end type with none. Example: sub-mode "A", empty mode, start "B",
        // end "C" gives A, divider, B, divider, C.
        StringBuilder sb = new StringBuilder();
        String subModeName = SweeperTextFormatter.getSubModeName(context, item.getSubMode());
        // A quick-map record replaces whatever sub-mode name was found.
        if (item.getIsQuickMap() == 1) {
            subModeName = context.getString(R.string.fast_build_map);
        }
        if (!TextUtils.isEmpty(subModeName)) {
            sb.append(subModeName);
            sb.append(context.getString(R.string.sweeper_record_divide));
        }
        String modeName = SweeperTextFormatter.getModeName(context, item.getMode());
        if (!TextUtils.isEmpty(modeName)) {
           sb.append(modeName);
           // 清扫方式
           sb.append(context.getString(R.string.sweeper_record_divide));
        }
        String startTypeText = SweeperTextFormatter.getStartTypeText(context, item.getStartSrc());
        if (!TextUtils.isEmpty(startTypeText)) {
            // 启动方式
            sb.append(startTypeText);
            sb.append(context.getString(R.string.sweeper_record_divide));
        }
        String endTypeText = SweeperTextFormatter.getEndTypeText(context, item.getBackSrc(), item.getErrorEnd());
        // 结束方式
        sb.append(endTypeText);
        String description = sb.toString();
        viewHolder.infoText.setText(description);

        // The arrow shows only when a row-tap listener exists at bind time; setting one later
        // needs a rebind.
        viewHolder.arrowView.setVisibility(itemClickListener == null ? View.GONE : View.VISIBLE);

        // Both click listeners capture this record at bind time and are replaced on each rebind of
        // the holder.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyItemClick(item, viewHolder, v);
            }
        });

        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDeleteClick(item, viewHolder, v);
            }
        });
    }

    /**
     * 获取最后一项数据
     */
    public SweepRecordItem getLastItem() {
        // Returns null for an empty list; getLastCleanId turns that into an empty string.
        if (items.size() > 0) {
            return items.get(items.size() - 1);
        }
        return null;
    }

    /**
     * 获取最后一项数据的cleanId
     */
    public String getLastCleanId() {
        SweepRecordItem lastItem = getLastItem();
        if (lastItem != null) {
            return lastItem.getCleanId();
        }
        return "";
    }

    /**
     * 删除某项
     */
    public void removeItem(int position) {
        // Positions outside the list are ignored; a removed null element skips the notify.
        if (position >= 0 && position < items.size()) {
            SweepRecordItem removeItem = items.remove(position);
            if (removeItem != null) {
                notifyItemRemoved(position);
            }
        }
    }
}
