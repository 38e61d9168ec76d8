/*
 * RecyclerView adapter that lists timed cleaning plans. Each row shows a start time, a summary
 * line and a checkbox bound to the plan's unlock flag. The caller fills the list with
 * addStrategies and clearStrategies and sets the device sn and display flags; none of these
 * methods notifies the adapter. bind builds the summary from the device model and the flags, and
 * forwards checkbox toggles and row clicks, with the current adapter position, to the registered
 * listeners.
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

import com.qihoo.common.util.Logger;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.SweeperUtils;
import com.qihoo.smarthome.sweeper.entity.SweepStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SweepPlanAdapterV2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, SweepStrategy strategy);
    }

    public interface OnItemCheckedListener {
        void onItemChecked(boolean isChecked, int position, SweepStrategy strategy);
    }

    /**
     * Holds the adapter's own list of references, so later changes to the caller's list are not
     * seen here.
     */
    private List<SweepStrategy> strategies = new ArrayList<>();

    private Context context;

    /**
     * 拖地计划显示清扫模式/清扫方式/清扫区域
     */
    private boolean showCleanMode = false;
    /**
     * 显示清扫模式/清扫方式/清扫力度/清扫区域
     */
    private boolean showAllDetails = false;

    private String deviceSn;

    private OnItemClickListener itemClickListener;

    private OnItemCheckedListener itemCheckedListener;

    public SweepPlanAdapterV2(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SweepPlanViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sweep_plan, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates SweepPlanViewHolder, so this check always passes for
        // holders made here.
        if (holder instanceof SweepPlanViewHolder) {
            SweepPlanViewHolder sweepPlanViewHolder = (SweepPlanViewHolder) holder;
            sweepPlanViewHolder.bind(strategies.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return strategies.size();
    }

    /**
     * Appends to any plans already held; the caller must clear first to replace them and notify
     * the adapter afterwards.
     */
    public void addStrategies(List<SweepStrategy> strategies) {
        this.strategies.addAll(strategies);
    }

    public void clearStrategies() {
        strategies.clear();
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setShowCleanMode(boolean showCleanMode) {
        this.showCleanMode = showCleanMode;
    }

    public void setShowAllDetails(boolean showAllDetails) {
        this.showAllDetails = showAllDetails;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemCheckedListener(OnItemCheckedListener listener) {
        this.itemCheckedListener = listener;
    }


    class SweepPlanViewHolder extends RecyclerView.ViewHolder {

        TextView timeText;
        TextView repeatText;
        CheckBox checkBox;

        public SweepPlanViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.text_time);
            repeatText = itemView.findViewById(R.id.text_repeat);
            checkBox = itemView.findViewById(R.id.check_box);
        }

        /**
         * The first matching case sets the summary. For example, a supported model shows only the
         * description and suction mode, whatever the flags say.
         */
        public void bind(SweepStrategy strategy, int position) {
            Logger.error("bindData(sweepStrategy=" + strategy + ", position=" + position + ")");
            if (SweeperUtils.isSupportedModel(deviceSn)) {
                //清扫方式/清扫力度
                repeatText.setText(String.format(Locale.getDefault(), "%s | %s", strategy.getDesc(context), strategy.getWorkNoisyDesc(context)));
            } else if (showCleanMode && strategy.getCleanMode() == 1) { // 清扫模式/清扫方式/清扫区域
                repeatText.setText(String.format(Locale.getDefault(), "%s | %s | %s", strategy.getCleanModeDesc(context), strategy.getDesc(context), strategy.getSweepAreaDesc(context)));
            } else if (showAllDetails) {// 清扫模式/清扫方式/清扫力度/清扫区域
                repeatText.setText(String.format(Locale.getDefault(), "%s | %s | %s | %s", strategy.getCleanModeDesc(context), strategy.getDesc(context), strategy.getWorkNoisyDesc(context), strategy.getSweepAreaDesc(context)));
            } else {
                // 清扫模式/清扫方式/清扫力度/清扫优先级
                repeatText.setText(String.format(Locale.getDefault(), "%s | %s | %s | %s", strategy.getCleanModeDesc(context), strategy.getDesc(context), strategy.getWorkNoisyDesc(context), strategy.getPriorityDesc(context)));
            }

            timeText.setText(strategy.getTimeString(context));
            // The old listener is removed before setChecked so that binding a recycled row does
            // not report a toggle for the plan it showed before. A new listener is then attached
            // for this plan.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(strategy.isUnlock());
            checkBox.setOnCheckedChangeListener(SweepPlanCheckListener.create(this, strategy));
            itemView.setOnClickListener(v -> onItemClicked(strategy, v));
        }

        /**
         * getAdapterPosition can return RecyclerView.NO_POSITION while the row is being removed,
         * and that value is passed on unchanged.
         */
        final void onCheckedChanged(SweepStrategy strategy, CompoundButton buttonView, boolean isChecked) {
            Logger.error("onCheckedChanged(buttonView=" + buttonView + ", isChecked=" + isChecked + ")");
            if (itemCheckedListener != null) {
                itemCheckedListener.onItemChecked(isChecked, getAdapterPosition(), strategy);
            }
        }

        void onItemClicked(SweepStrategy strategy, View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition(), strategy);
            }
        }
    }
}
