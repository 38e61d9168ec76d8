/*
 * First-run guide that pages through images whose URLs come from SweeperPrefs. A row of grey dots
 * sits under the pages, and a separate highlighted dot slides across them as the user swipes.
 * onCreate loads the list and finishes the activity if it is null or empty. onViewCreated builds
 * one page per non-empty URL, installs the adapter, adds one dot per page and attaches the
 * listeners. The highlighted dot's position comes from the pixel distance between the first two
 * grey dots, measured once after layout. The next button appears only on the last page and closes
 * the activity.
 */
package app.sweeper.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.settings.SweeperPrefs;
import app.sweeper.Logger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.entity.GudieInfo;

import java.util.ArrayList;
import java.util.List;

public class NoviceGuideFragment extends BaseFragment implements View.OnClickListener {
    /**
     * One inflated view per guide entry with a non-empty URL, so it can be shorter than guideList;
     * the adapter and the dot count both follow this list.
     */
    private List<View> pageViews;
    private ViewPager pager;

    /**
     * 小点的父布局
     */
    private LinearLayout dotsLayout;
    /**
     * 亮点
     */
    private ImageView lightDot;
    /**
     * 小点之间的偏移量
     */
    private int lightDotOffset;

    private List<GudieInfo> guideList;
    private Button nextButton;
    private GuidePagerAdapter guideAdapter;

    private RequestOptions glideOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop();

    /**
     * Called with the adapter's count, so there is exactly one grey dot per page.
     */
    private void addDots(int neededDotCount) {
        // 每添加一次必须清除所有的dots
        dotsLayout.removeAllViews();

        //根据图片的数量，生成相应数量的灰点
        for (int i = 0; i < neededDotCount; i++) {
            addDot(dotsLayout, R.drawable.icon_dot_gray);
        }
    }

    private void addDot(LinearLayout linearLayout, int drawableId) {
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                              ViewGroup.LayoutParams.WRAP_CONTENT);

        // A 40-pixel right margin separates the dots; lightDotOffset is measured rather than taken
        // from this number, so it also includes each dot's width.
        layoutParams.setMargins(0, 0, 40, 0);

        ImageView dotImage = new ImageView(getContext());
        dotImage.setImageResource(drawableId);
        linearLayout.addView(dotImage, layoutParams);
    }

    private void buildPageViews() {
        pageViews = new ArrayList<>();

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        for (GudieInfo guideInfo : guideList) {
            if (!TextUtils.isEmpty(guideInfo.getUrl())) {
                View pageView = createPageView(layoutInflater, guideInfo.getUrl());
                pageViews.add(pageView);
            }
        }
    }

    private void initViews(View view) {
        pager = (ViewPager) view.findViewById(R.id.in_viewpager);
        dotsLayout = (LinearLayout) view.findViewById(R.id.in_ll);
        lightDot = (ImageView) view.findViewById(R.id.iv_light_dots);
        nextButton = (Button) view.findViewById(R.id.btn_next);

        nextButton.setOnClickListener(NoviceGuideFragment.this);
    }

    private View createPageView(LayoutInflater layoutInflater, String url) {
        // Inflated without a parent because the adapter attaches each page itself in
        // instantiateItem.
        View pageView = layoutInflater.inflate(R.layout.item_indicator_guide, null);

        ImageView guideImage = (ImageView) pageView.findViewById(R.id.image_guide);

        // The image is cached on disk with DiskCacheStrategy.ALL, center-cropped, and the request
        // is bound to the image view.
        Glide.with(guideImage).load(url).apply(glideOptions).into(guideImage);

        return pageView;
    }

    private void setupPagerListeners() {
        // 拿到第二个小点的时候，我们知道了小点之间的偏移量
        lightDot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // 少于两个小点时没有偏移量
                if (dotsLayout.getChildCount() > 1) {
                    lightDotOffset = dotsLayout.getChildAt(1).getLeft() - dotsLayout.getChildAt(0).getLeft();
                }

                // Removed after its first call, so the offset is measured only once.
                lightDot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override public void onPageScrolled(int moveToLeft, float percent, int offsetLeft) {
                // Page index plus scroll fraction gives a smooth position, e.g. with dots 60 px
                // apart, halfway from page 1 to page 2 gives 60 * 1.5 = 90 px.
                float offsetX = lightDotOffset * (moveToLeft + percent);

                updateLightDot(moveToLeft, offsetX);
            }

            @Override public void onPageSelected(int position) {
                // Snaps the dot to the exact slot of the selected page.
                updateLightDot(position, lightDotOffset * position);
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Moves the dot by setting its left margin, which relies on its layout params being
     * RelativeLayout params, and also sets the next button's visibility from the page index.
     */
    private void updateLightDot(int position, float pixels) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lightDot.getLayoutParams();
        layoutParams.leftMargin = (int) pixels;

        lightDot.setLayoutParams(layoutParams);

        int lastIndex = pager.getAdapter().getCount() - 1;
        Logger.debug("lastIndex=" + lastIndex + ", position=" + position);

        // With 3 pages, position 2 shows the button and positions 0 and 1 make it INVISIBLE,
        // keeping its space; scroll callbacks pass the left page index, so dragging back from the
        // last page hides it at once.
        if (position == lastIndex) {
            nextButton.setVisibility(View.VISIBLE);
        } else if (nextButton.getVisibility() == View.VISIBLE) {
            nextButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_novice_guidance, container, false);

        initViews(view);

        return view;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null list means onCreate has already called finishActivity, so no pages, dots or
        // listeners are set up.
        if (guideList == null) {
            return;
        }

        buildPageViews();
        guideAdapter = new GuidePagerAdapter(pageViews);
        pager.setAdapter(guideAdapter);

        addDots(guideAdapter.getCount());

        setupPagerListeners();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guideList = SweeperPrefs.getNoviceGuidanceList(getContext());
        if (null == guideList || guideList.size() == 0) {
            finishActivity();
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                finishActivity();
                break;
        }
    }

    /**
     * Serves pre-built views: each page is added to the container when instantiated and removed
     * when destroyed. The view itself is the key object, which isViewFromObject compares by
     * identity.
     */
    static class GuidePagerAdapter extends PagerAdapter {
        private List<View> views;

        public GuidePagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));

            return views.get(position);
        }

        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override public int getCount() {
            return views.size();
        }

        @Override public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }
    }
}
