/*
 * Lets the user pick weekdays for a custom repeat. onCreate takes the RepeatMode from the "data"
 * argument, or creates one with mode 4, then builds seven day rows titled from a string array and
 * checks the days listed in its period. Tapping a row toggles it in the shared days list. On
 * finishActivity, which back press also runs, the checked rows are folded into a bit mask. If it
 * differs from the current mask, the mode becomes 4 and the mask is returned as RESULT_OK under
 * "data"; otherwise no result is set.
 */
package app.sweeper.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.sweeper.Logger;
import app.sweeper.control.DeviceBindBaseFragment;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.adapter.XLinearLayoutManager;
import com.qihoo.smarthome.sweeper.entity.RepeatMode;

import java.util.ArrayList;
import java.util.List;

public class RepeatModeFragment extends DeviceBindBaseFragment {
	private RecyclerView recyclerView;
	private List<DayItem> days = new ArrayList<>();
	private RepeatMode repeatMode;

	@Override
	public void finishActivity() {
		// Bit i stands for row i; checking rows 0 and 2 gives 1|4 = 5.
		int mask = 0;
		for (int i = 0; i < days.size(); i++) {
			if (days.get(i).checked) {
				mask |= 1 << i;
			}
		}
		// True only when the mask differs, so reopening and leaving without changes returns no
		// result even if days are checked.
		boolean hasSelected = repeatMode.getMask() != mask;
		Logger.error("hasSelected=" + hasSelected + ", mRepeatMode.getMask()=" + repeatMode.getMask() + ", mask=" + mask);
		if (hasSelected) {
			// custom repeat mode
			repeatMode.setMode(4);
			repeatMode.setPeriod(mask);
			Intent data = new Intent();
			data.putExtra("data", repeatMode);
			setResult(Activity.RESULT_OK, data);
		}
		super.finishActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			repeatMode = (RepeatMode) args.getSerializable("data");
		}
		if (repeatMode == null) {
			repeatMode = new RepeatMode(4);
		}
		// The array must hold at least seven titles, or indexing throws.
		String[] titles = getResources().getStringArray(R.array.week_display_2);
		for (int i = 0; i < 7; i++) {
			days.add(new DayItem(titles[i], i));
		}
		if (repeatMode.period != null) {
			// Period entries index rows directly, so each must be 0..6 or get throws
			// IndexOutOfBoundsException.
			for (Integer d : repeatMode.period) {
				days.get(d).checked = true;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_custom_repeat_mode, container, false);
		setTitleBar(view, getString(R.string.repeat), false);
		recyclerView = view.findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new XLinearLayoutManager(getContext()));
		recyclerView.setAdapter(new WeekAdapter(days));
		return view;
	}

	@Override
	public boolean onBackPressed() {
		// Running finishActivity first means leaving by back press also delivers the result.
		finishActivity();
		return super.onBackPressed();
	}

	/**
	 * dayIndex is stored, but the mask is built from list position.
	 */
	class DayItem {
		String title;
		boolean checked;
		int dayIndex;

		public DayItem(String title, int i) {
			this.title = title;
			this.dayIndex = i;
		}
	}

	class WeekAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private List<DayItem> items;

		public WeekAdapter(List<DayItem> items) {
			this.items = items;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			if (holder instanceof WeekViewHolder) {
				((WeekViewHolder) holder).bind(items.get(position));
				// The listener is replaced on every bind and keeps the bind-time position; that
				// holds because the list never reorders, and notifyDataSetChanged rebinds every
				// row.
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						items.get(position).checked = !items.get(position).checked;
						notifyDataSetChanged();
					}
				});
			}
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_custom_repeat_mode, viewGroup, false);
			return new WeekViewHolder(view);
		}

		class WeekViewHolder extends RecyclerView.ViewHolder {
			TextView titleView;
			ImageView checkView;

			public WeekViewHolder(View itemView) {
				super(itemView);
				titleView = itemView.findViewById(R.id.text_title);
				checkView = itemView.findViewById(R.id.image_check_mark);
			}

			public void bind(DayItem item) {
				titleView.setText(item.title);
				checkView.setVisibility(item.checked ? View.VISIBLE : View.GONE);
			}
		}
	}
}
