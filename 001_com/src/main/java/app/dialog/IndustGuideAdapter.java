/*
 * Supplies the pages of a looping guide pager that cycles through a fixed set of step pages. Page
 * views are inflated once, tagged with an ItemHolder, and put into a pool when destroyed.
 * instantiateItem reuses a pooled view before inflating a new one, then binds step content chosen
 * by position modulo stepCount.
 */
package app.dialog;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.qihoo.smarthome.R;

import java.util.LinkedList;

import androidx.core.content.ContextCompat;

public class IndustGuideAdapter extends PagerAdapter {
	private int stepCount;
	private Context context;
	/**
	 * Pool of detached page views; destroyItem adds to the end and instantiateItem takes from the
	 * front.
	 */
	private LinkedList<View> recycledViews = null;
	private LayoutInflater inflater = null;

	static final class ItemHolder {
		ImageView icon;
		TextView titleView;
		TextView contentView;

		public ItemHolder(View view) {
			icon = (ImageView) view.findViewById(R.id.layout_img);
			titleView = (TextView) view.findViewById(R.id.text_title);
			contentView = (TextView) view.findViewById(R.id.text_content);
		}

		public void bind(int iconId, String title, String content) {
			icon.setImageDrawable(ContextCompat.getDrawable(icon.getContext(), iconId));
			titleView.setText(title);
			// Content strings are parsed as HTML, so markup in the string resources is rendered.
			contentView.setText(Html.fromHtml(content));
		}
	}

	public IndustGuideAdapter(Context context, int stepCount) {
		this.context = context;
		this.stepCount = stepCount;
		inflater = LayoutInflater.from(context);
		recycledViews = new LinkedList<View>();
	}

	@Override
	public int getCount() {
		// A count this large lets the pager be swiped forward practically without end; the real
		// step is derived from position.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		recycledViews.add(view);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		ItemHolder holder = null;
		if (recycledViews.size() == 0) {
			view = inflater.inflate(R.layout.item_indust_guide, null, false);
			holder = new ItemHolder(view);
			view.setTag(holder);
		} else {
			view = recycledViews.removeFirst();
			holder = (ItemHolder) view.getTag();
		}
		// addView throws if the view still has a parent, so a reused view is first detached.
		if (view.getParent() != null)
			((ViewGroup) view.getParent()).removeView(view);
		// Position picks the step: with stepCount 3, position 5 gives 5 % 3 = 2, the third step,
		// and position 6 gives 0, the first step. Any remainder other than 1 or 2 shows step one.
		if (position % stepCount == 2) {
			holder.bind(R.drawable.icon_indust_guide_step3, context.getString(R.string.indust_guide_step3_title), context.getString(R.string.indust_guide_step3_content));
		} else if (position % stepCount == 1) {
			holder.bind(R.drawable.icon_indust_guide_step2, context.getString(R.string.indust_guide_step2_title), context.getString(R.string.indust_guide_step2_content));
		} else {
			holder.bind(R.drawable.icon_indust_guide_step1, context.getString(R.string.indust_guide_step1_title), context.getString(R.string.indust_guide_step1_content));
		}
		container.addView(view);
		return view;
	}
}
