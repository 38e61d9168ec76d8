// Stand-in for the XBanner library's banner view (com.stx.xhb.xbanner.XBanner), which no registry
// serves. It shows one page per model, inflated from the given layout and filled by the adapter,
// turns the pages by itself when auto play is on, and reports a click on a page.
package com.stx.xhb.xbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class XBanner extends FrameLayout {
    private static final long PAGE_TIME_MS = 5000L;

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    private final List<View> pages = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private XBannerAdapter bannerAdapter;
    private androidx.viewpager.widget.ViewPager.OnPageChangeListener pageChangeListener;
    private boolean autoPlayAble = true;
    private boolean handLoop;
    private boolean pointsVisible = true;
    private int current;
    private final Runnable nextPage = this::showNextPage;

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void loadImage(XBannerAdapter adapter) {
        this.bannerAdapter = adapter;
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        this.autoPlayAble = autoPlayAble;
    }

    public void setHandLoop(boolean handLoop) {
        this.handLoop = handLoop;
    }

    public void setPointsIsVisible(boolean visible) {
        this.pointsVisible = visible;
    }

    public void setData(int layoutResId, List<?> models, List<String> tips) {
        removeCallbacks(nextPage);
        removeAllViews();
        pages.clear();
        current = 0;
        if (models == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < models.size(); i++) {
            final Object model = models.get(i);
            final int position = i;
            final View page = inflater.inflate(layoutResId, this, false);
            if (bannerAdapter != null) {
                bannerAdapter.loadBanner(this, model, page, position);
            }
            page.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(XBanner.this, model, page, position);
                }
            });
            page.setVisibility(i == 0 ? VISIBLE : GONE);
            pages.add(page);
            addView(page);
        }
        schedulePage();
    }

    public void setOnPageChangeListener(androidx.viewpager.widget.ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public int getCurrentItem() {
        return current;
    }

    private void schedulePage() {
        removeCallbacks(nextPage);
        if (autoPlayAble && pages.size() > 1) {
            postDelayed(nextPage, PAGE_TIME_MS);
        }
    }

    private void showNextPage() {
        if (pages.isEmpty()) {
            return;
        }
        pages.get(current).setVisibility(GONE);
        current = (current + 1) % pages.size();
        pages.get(current).setVisibility(VISIBLE);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(current);
        }
        schedulePage();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
