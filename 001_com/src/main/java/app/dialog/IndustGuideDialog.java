/*
 * Shows a full-screen guide dialog whose pager loops through three step pages with a dot indicator
 * and a close button. initViews wires the pager to IndustGuideAdapter and starts a timer that
 * advances one page every five seconds. Touching the pager stops the timer on press and restarts
 * it on release. Page-change callbacks keep the three dots in step with position modulo 3, and the
 * timer is disposed when the view is destroyed.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.BaseDialogFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import app.sweeper.Logger;

public class IndustGuideDialog extends BaseDialogFragment implements OnPageChangeListener {
    private ViewPager viewPager;
    private ImageView closeButton;
    private IndustGuideAdapter adapter;
    /**
     * Handle of the current auto-scroll subscription; startAutoScroll replaces it and
     * cancelAutoScroll disposes it.
     */
    private Disposable autoScrollTimer;
    private View pointOne;
    private View pointTwo;
    private View pointThree;

    private void cancelAutoScroll() {
        if (autoScrollTimer != null) {
            if (!autoScrollTimer.isDisposed()) {
                autoScrollTimer.dispose();
            }
        }
    }

    private void initViews(View view) {
        if (view == null) {
            return;
        }
        //不透明背景点击不消失
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        closeButton = (ImageView) view.findViewById(R.id.image_close);
        pointOne = view.findViewById(R.id.view_point_one);
        pointTwo = view.findViewById(R.id.view_point_two);
        pointThree = view.findViewById(R.id.view_point_three);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        viewPager.setOnPageChangeListener(this);
        // Keeps up to three pages on each side alive, so the pager does not rebuild neighbouring
        // pages on each step.
        viewPager.setOffscreenPageLimit(3);
        // Three steps here must match the modulo 3 in updateIndicator, or the dots would drift
        // from the shown page.
        adapter = new IndustGuideAdapter(getContext(), 3);
        viewPager.setAdapter(adapter);
        // The first dot is set directly instead of waiting for a page-change callback for the
        // initial item.
        updateIndicator(0);
        viewPager.setCurrentItem(0);
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        cancelAutoScroll();
                        break;
                    case MotionEvent.ACTION_UP:
                        startAutoScroll();
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the ViewPager, so swiping keeps working
                // while the timer is paused.
                return false;
            }
        });
        startAutoScroll();
    }

    private void startAutoScroll() {
        // The first tick comes five seconds after subscription and later ticks every five seconds.
        // The interval emits off the main thread, so observeOn moves each tick to the main thread
        // before the pager is touched.
        autoScrollTimer = Observable.interval(5l, 5l, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(
                        res -> {
                            if (viewPager != null && adapter != null) {
                                int idx = viewPager.getCurrentItem();
                                Logger.debug("InDustGuideFragment" + idx);
                                idx++;
                                // Wrapping to 0 only happens at Integer.MAX_VALUE, the adapter's
                                // count, so in practice each tick just moves one page forward.
                                if (idx >= adapter.getCount()) {
                                    idx = 0;
                                }
                                viewPager.setCurrentItem(idx);
                            }
                        })
                .subscribe();
    }

    /**
     * Exactly one dot is selected: position 7 gives 7 % 3 = 1, so only the second dot is set.
     */
    private void updateIndicator(int position) {
        pointOne.setSelected(position % 3 == 0);
        pointTwo.setSelected(position % 3 == 1);
        pointThree.setSelected(position % 3 == 2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View inflate = inflater.inflate(R.layout.fragment_indust_guide, null);
        initViews(inflate);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer so it no longer drives the pager after the view is gone.
        cancelAutoScroll();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
