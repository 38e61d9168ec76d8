/*
 * Shows the shop page inside an embedded WebFragment. onCreateView inflates the layout, moves the
 * content below the status bar, and installs a WebFragment. The WebFragment's start URL depends on
 * DensityUtil.isMallAvailable(). Any other URL the page tries to load is opened in a separate
 * WebViewActivity. Visibility hints are passed on to the child. Lazy loading is reported disabled
 * while the embedded page has back history.
 */
package app.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.ui.web.WebFragment;
import com.qihoo.smarthome.sweeper.ui.web.WebViewActivity;

import app.sweeper.DensityUtil;
import app.sweeper.Logger;

public class MallFragment extends BaseFragment {
	private WebFragment webFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_store, container, false);
		adjustViewTop(rootView.findViewById(R.id.layout_content), getStatusBarHeight());
		initWebFragment(rootView);
		return rootView;
	}

	/**
	 * 初始化WebFragment
	 */
	private void initWebFragment(View rootView) {
		String url;
		// When the mall is unavailable, the fragment still builds its WebFragment but loads a
		// blank page.
		if(DensityUtil.isMallAvailable()) {
			url = "https://shop.example/?utm_source=ZN005&wv=3";
		}else {
			url = "about:blank";
		}
		Logger.error("MALL_URL="+url);
		Bundle bundle = new WebViewActivity.Builder()
				.url(url)
				.enableRefresh(false)
				.hasTitleBar(false)//不显示标题
				.withCookies(getContext(), true)
				.build();


		webFragment = new WebFragment();
		webFragment.setArguments(bundle);
		webFragment.setPageEventListener(new WebFragment.PageEventListener() {
			@Override
			public boolean onInterceptUrl(String url) {
				// 非商城首页的链接在新页面中打开
				if (!TextUtils.equals("https://shop.example/?utm_source=ZN005&wv=3", url)) {
					Bundle bundle = new WebViewActivity.Builder()
							.hasTitleBar(false)
							.enableRefresh(false)
							.withCookies(getContext(), true)
							.build();
					WebViewActivity.startWithoutTitleBar(getContext(), url, bundle, 0);
					return true;
				}
				return false;
			}

			@Override
			public void onTitleReceived(String title) {
			}
		});
		// replace puts the new WebFragment into the container in place of whatever fragment it
		// held, so recreating the view does not stack a second one.
		getChildFragmentManager().beginTransaction().replace(R.id.layout_container, webFragment).commit();
	}

    /**
     * 将可见状态传递给内嵌的WebFragment
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView has created webFragment, so null is skipped
        // here.
        if (webFragment != null) {
            webFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean isLazyLoadDisabled() {
        // True only when the embedded page can go back. False before the WebFragment exists.
        return webFragment != null && webFragment.canGoBackInWeb();
    }

}
