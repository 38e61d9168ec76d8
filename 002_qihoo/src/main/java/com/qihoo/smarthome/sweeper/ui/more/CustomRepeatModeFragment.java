/*
 * Lets the user pick the weekdays of a custom repeat and returns them as a bitmask. onCreate
 * builds seven DayItems from a string array and marks those listed in the incoming RepeatMode's
 * period; DayAdapter toggles a day's selection on tap. When the screen closes, closeActivity folds
 * the selections into a mask. It returns an updated RepeatMode as an OK result only if that mask
 * differs from the one passed in.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.common.util.Logger;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.entity.RepeatMode;
import com.qihoo.smarthome.sweeper.ui.BaseTitleFragment;

import java.util.ArrayList;
import java.util.List;

public class CustomRepeatModeFragment extends BaseTitleFragment {

    /**
     * One row; index is its position among the seven days and the bit it sets in the mask.
     */
    class DayItem {
        int index;
        String title;
        boolean selected;

        public DayItem(String title, int index) {
            this.title = title;
            this.index = index;
        }
    }

    private RepeatMode repeatMode;

    private List<DayItem> days = new ArrayList<>();
    private RecyclerView recyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            repeatMode = (RepeatMode) bundle.getSerializable("data");
        }
        if (repeatMode == null) {
            // With no argument, a fresh RepeatMode(4) is used; 4 is also the mode closeActivity
            // sets.
            repeatMode = new RepeatMode(4);
        }
        // The week_display_2 array must hold at least seven titles.
        String[] displays = getResources().getStringArray(R.array.week_display_2);
        for (int i = 0; i < 7; i++) {
            days.add(new DayItem(displays[i], i));
        }
        if (repeatMode.period != null) {
            // Each period entry must be a day index from 0 to 6, or days.get throws.
            for (int index : repeatMode.period) {
                days.get(index).selected = true;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_repeat_mode, container, false);
        setupTitleBar(view, getString(R.string.repeat), false);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new DayAdapter(days));
        return view;
    }

    @Override
    public boolean onBackPressed() {
        // closeActivity runs first so the result is set before the back press is handled.
        closeActivity();
        return super.onBackPressed();
    }

    @Override
    public void closeActivity() {
        boolean hasSelected = false;
        // Each selected day sets the bit of its index
        int mask = 0;
        for (int i = 0; i < days.size(); i++) {
            DayItem day = days.get(i);
            if (day.selected) {
                // For example, days 0 and 2 selected give 1 | 4 = 5.
                mask |= 1 << i;
            }
        }

        // hasSelected is true only when the mask differs from the incoming one; otherwise no
        // result is set here.
        hasSelected = repeatMode.getMask() != mask;

        Logger.error("hasSelected=" + hasSelected + ", mRepeatMode.getMask()=" + repeatMode.getMask() + ", mask=" + mask);

        if (hasSelected) {
            // The mode is set to 4 and the period is rebuilt from the mask, replacing the old
            // days.
            repeatMode.setMode(4);
            repeatMode.setPeriod(mask);
            Intent result = new Intent();
            result.putExtra("data", repeatMode);
            setResult(Activity.RESULT_OK, result);
        }

        super.closeActivity();
    }

    class DayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The same list as the fragment's days, so the toggles made here are what closeActivity
         * reads.
         */
        private List<DayItem> days;

        public DayAdapter(List<DayItem> days) {
            this.days = days;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int viewType) {
            return new DayViewHolder(LayoutInflater
                    .from(viewgroup.getContext())
                    .inflate(R.layout.item_custom_repeat_mode, viewgroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof DayViewHolder) {
                DayViewHolder dayViewHolder = (DayViewHolder) viewHolder;
                dayViewHolder.bindDay(days.get(position));
                dayViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the day in place, then redraws all rows so the check marks
                        // follow.
                        DayItem day = days.get(position);
                        day.selected = !day.selected;
                        notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return days.size();
        }


        class DayViewHolder extends RecyclerView.ViewHolder {

            TextView titleText;
            ImageView checkMarkView;

            public DayViewHolder(View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.text_title);
                checkMarkView = itemView.findViewById(R.id.image_check_mark);
            }

            public void bindDay(DayItem day) {
                titleText.setText(day.title);
                // GONE hides the check mark for unselected days.
                checkMarkView.setVisibility(day.selected ? View.VISIBLE : View.GONE);
            }
        }

    }


}
