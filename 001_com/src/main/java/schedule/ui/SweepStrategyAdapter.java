/*
 * Lists a sweeper's sweep plans in a RecyclerView, one item_sweep_plan row per SweepStrategy.
 * Callers fill the list with clearStrategies and addStrategies and set the region code and the two
 * mode flags. bindData reads those fields on every bind to choose the summary line. Checkbox
 * toggles and row clicks go to optional listeners with the current adapter position and the
 * strategy bound to that row. Only the last row shows the timer-change description view.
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

import app.common.SweeperStateChecker;

import app.sweeper.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 扫地机扫地计划适配器
 */
public class SweepStrategyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only changed by addStrategies and clearStrategies; neither of them notifies the adapter.
     */
    private List<SweepStrategy> strategies = new ArrayList<>(); // 扫地策略
    private OnToggleListener toggleListener;
    private OnItemClickListener itemClickListener;
    /**
     * When true, rows whose clean mode is 1 get the three-part summary with the sweep area.
     */
    private boolean cleanModeEnabled = false;
    /**
     * When true, rows that do not match the clean-mode case get the sweep area instead of the
     * priority in the summary.
     */
    private boolean detailedMode = false;

    /**
     * Passed to SweeperStateChecker.isSupportedModel on every bind; when that returns true, the
     * short two-part summary is used and both flags are ignored.
     */
    private String regionCode;
    private Context context;

    public SweepStrategyAdapter(Context context) {
        this.context = context;
    }

    /**
     * An inner class, so it can read the adapter's flags, list, context and listeners directly.
     */
    class StrategyViewHolder extends RecyclerView.ViewHolder {
        TextView textTime;
        TextView textRepeat;
        CheckBox checkBox;
        View layoutTimerDesc;

        public StrategyViewHolder(View itemView) {
            super(itemView);
            textTime = itemView.findViewById(R.id.text_time);
            textRepeat = itemView.findViewById(R.id.text_repeat);
            checkBox = itemView.findViewById(R.id.check_box);
            layoutTimerDesc = itemView.findViewById(R.id.layout_timer_change_desc);
        }

        public void bindData(final SweepStrategy sweepStrategy, int position) {
            Logger.error("bindData(sweepStrategy=" + sweepStrategy + ", position=" + position + ")");
            // The summary is picked in this order: supported region gives "desc | noise";
            // otherwise cleanModeEnabled with cleanMode 1 gives "mode | desc | area"; otherwise
            // detailedMode gives "mode | desc | noise | area"; otherwise "mode | desc | noise |
            // priority".
            if (SweeperStateChecker.isSupportedModel(regionCode)) {
                textRepeat.setText(String.format(Locale.getDefault(), "%s | %s", sweepStrategy.getDesc(context), sweepStrategy.getWorkNoisyDesc(context)));
            }else {
                if (cleanModeEnabled && sweepStrategy.getCleanMode() == 1) {
                    textRepeat.setText(String.format(Locale.getDefault(), "%s | %s | %s", sweepStrategy.getCleanModeDesc(context), sweepStrategy.getDesc(context), sweepStrategy.getSweepAreaDesc(context)));
                } else if (detailedMode) {
                    textRepeat.setText(String.format(Locale.getDefault(), "%s | %s | %s | %s", sweepStrategy.getCleanModeDesc(context), sweepStrategy.getDesc(context), sweepStrategy.getWorkNoisyDesc(context), sweepStrategy.getSweepAreaDesc(context)));
                } else {
                    textRepeat.setText(String.format(Locale.getDefault(), "%s | %s | %s | %s", sweepStrategy.getCleanModeDesc(context), sweepStrategy.getDesc(context), sweepStrategy.getWorkNoisyDesc(context), sweepStrategy.getPriorityDesc(context)));
                }
            }
            // Only the last row shows the description: with 3 plans, position 2 satisfies 3 == 2 +
            // 1.
            if (strategies != null && strategies.size() == position + 1) {
                layoutTimerDesc.setVisibility(View.VISIBLE);
            } else {
                layoutTimerDesc.setVisibility(View.GONE);
            }

            textTime.setText(sweepStrategy.getTimeString(context));
            // The old listener is removed before setChecked so that rebinding a recycled row does
            // not fire a toggle for the previous plan.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(sweepStrategy.isUnlock());

            // The lambda captures this bind's strategy, so the callback gets the object that was
            // shown even if the position has changed since.
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                onCheckedChanged(sweepStrategy, buttonView, isChecked);
            });

            itemView.setOnClickListener(view -> {
                onItemClick(sweepStrategy, view);
            });
        }

        /**
         * The position is read when the event fires and may be NO_POSITION (-1) while an update is
         * pending.
         */
        private void onCheckedChanged(SweepStrategy sweepStrategy, CompoundButton buttonView, boolean isChecked) {
            Logger.error("onCheckedChanged(buttonView=" + buttonView + ", isChecked=" + isChecked + ")");
            if (toggleListener != null) {
                toggleListener.onToggle(isChecked, getAdapterPosition(), sweepStrategy);
            }
        }

        /**
         * Passes both the current position and the bound strategy, so listeners do not need to
         * index into the list again.
         */
        private void onItemClick(SweepStrategy sweepStrategy, View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition(), sweepStrategy);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is not consulted.
        return new StrategyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sweep_plan, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Passes the position so that bindData can tell whether this is the last row.
        if (holder instanceof StrategyViewHolder) {
            ((StrategyViewHolder) holder).bindData(strategies.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return strategies.size();
    }

    /**
     * 添加扫地计划
     */
    public void addStrategies(List<SweepStrategy> strategies) {
        // Appends without removing existing entries, so duplicates are kept; call clearStrategies
        // first to replace the list, then notify the adapter.
        this.strategies.addAll(strategies);
    }

    /**
     * 清除数据
     */
    public void clearStrategies() {
        // Empties the list without notifying the adapter.
        this.strategies.clear();
    }

    /**
     * Takes effect only for rows bound after the call.
     */
    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public void setToggleListener(OnToggleListener listener) {
        this.toggleListener = listener;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setCleanModeEnabled(boolean cleanModeEnabled) {
        this.cleanModeEnabled = cleanModeEnabled;
    }

    public void setDetailedMode(boolean detailedMode) {
        this.detailedMode = detailedMode;
    }

    public interface OnToggleListener {
        void onToggle(boolean isChecked, int adapterPosition, SweepStrategy sweepStrategy);
    }

    public interface OnItemClickListener {
        void onItemClick(int adapterPosition, SweepStrategy sweepStrategy);
    }
}
