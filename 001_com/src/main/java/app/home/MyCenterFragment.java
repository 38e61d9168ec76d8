/*
 * Builds the user-centre page: profile header, cleaning statistics and server-configured entry
 * grids. Each refresh runs on resume, on becoming visible or on pull-to-refresh. It reloads the
 * user's avatar and name, then starts two independent requests: sweep statistics and the common
 * config. The config result fills the activity grid and, through loadServiceLists and
 * addServiceList, rebuilds one grid per service list. updateNewFlag then compares entry titles
 * with localUrlCache, a set persisted in SweeperPrefs, to set or clear a red-dot flag. Requests
 * end with the DESTROY_VIEW event, and a local broadcast re-renders the area value when the unit
 * changes.
 */
package app.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import api.SweeperApi;

import io.reactivex.Observable;

import io.reactivex.ObservableSource;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.qihoo.common.widget.CustomSwipeRefreshLayout;
import com.qihoo.common.widget.ListenerScrollView;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.entity.CommonConfig;
import com.qihoo.smarthome.sweeper.entity.CommonConfigService;
import com.qihoo.smarthome.sweeper.entity.FeaturesConfig;
import com.qihoo.smarthome.sweeper.entity.H5EntryInfo;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperCleanInfo;
import com.qihoo.smarthome.sweeper.entity.UserInfo;
import com.qihoo.smarthome.sweeper.net.entity.Head;
import com.qihoo.smarthome.sweeper.ui.web.WebViewActivity;

import app.common.AppUtils;
import app.common.AreaUnitFormatter;
import app.common.SweeperStateChecker;
import app.settings.SweeperPrefs;
import app.settings.UserInfoManager;
import app.settings.WebLinks;
import app.sweeper.Logger;
import app.sweeper.ui2.LabelValueView;
import com.qihoo.smarthome.sweeper.net.api.ConfigApi;

import common.constants.BooleanConstants;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Function;

import listener.ItemClickListener;

import com.qihoo.smarthome.sweeper.control.SweeperManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import retrofit2.HttpException;

import app.launcher.ActivityLauncher;

public class MyCenterFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

	private FrameLayout titleBar;
	private TextView titleText;
	private ImageView settingImage;

	private ImageView avatarImage;
	private TextView userNameText;
	private CustomSwipeRefreshLayout refreshLayout;
	private ListenerScrollView scrollView;

	private TextView sweeperCountText;

	private ImageView userSettingImage;
	private LinearLayout sweeperInfoLayout;
	private LabelValueView timeParam;
	private LabelValueView areaParam;
	private LabelValueView countParam;

	private LinearLayout serviceLayout;
	private LinearLayout activeLayout;
	private TextView activeTitleText;
	private RecyclerView activeRecycler;

	private View testZoneView;
	private MyActiveAdapter activeAdapter;
	/**
	 * One adapter per non-empty service list, in the order their views were added. The list index
	 * passed to onEntryClick is a position in this list. It is recreated on every
	 * loadServiceLists.
	 */
	private List<ServiceAdapter> serviceAdapters;
	/**
	 * Filled by addServiceList and read by updateNewFlag. The map step in loadServiceLists also
	 * clears it.
	 */
	private List<H5EntryInfo> entries = new ArrayList<>();

	/**
	 * Entry titles counted as already seen. An entry whose title is missing here counts as new. It
	 * is replaced from SweeperPrefs in onViewCreated and written back in updateNewFlag.
	 */
	private Set<String> localUrlCache = new HashSet<>();

	private CompositeDisposable disposables = new CompositeDisposable();
	/**
	 * serviceListAdded lets the first list of a load clear the old views. serviceIndex counts
	 * lists handled so far, so the last one can start the new-flag update.
	 */
	boolean serviceListAdded = false;
	int serviceIndex = 0;
	/**
	 * Taps on the test zone. Its parity picks which page the tap opens.
	 */
	int testClickCount = 0;
	/**
	 * Raw total area from the last sweep-info response, kept so the unit receiver can convert it
	 * again without a new request. It stays 0 until that response arrives.
	 */
	private int sweepArea;

	/**
	 * Registered in onViewCreated and unregistered in onDestroyView through LocalBroadcastManager,
	 * so only in-app broadcasts reach it.
	 */
	BroadcastReceiver unitChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Logger.error("action=" + action);
			// areaParam is null before initViews has run. The action check ignores any other
			// broadcast.
			if (areaParam != null && TextUtils.equals(action, "com.qihoo.smarthome.unit.changed.ACTION")) {
				LabelValueView labelValueView = areaParam;
				labelValueView.setTitle(AreaUnitFormatter.getAreaUnitText(getContext()));
				// Converts the stored raw area rather than the shown text, so repeated unit
				// switches do not stack rounding. The pattern "0" prints a whole number, e.g. 12.6
				// shows as 13.
				labelValueView.setValue(decimalFormat.format(AreaUnitFormatter.convertArea(getContext(), sweepArea)));
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_my_center_entry_v2, container,false);
		// Sizes the spacer to the status bar height so the title area starts below it.
		AppUtils.setViewHeight(rootView.findViewById(R.id.view_title_margin), getStatusBarHeight());
		initViews(rootView);
		return rootView;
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

		if (disposables != null) {
			// clear() disposes the held subscriptions but leaves the container usable, so a
			// recreated view can add new ones.
			disposables.clear();
		}
		// Pairs with the registration in onViewCreated, so each view lifetime registers the
		// receiver once.
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(unitChangedReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the page reloads whenever it comes back to the foreground.
		refreshData();
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.qihoo.smarthome.unit.changed.ACTION");
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(unitChangedReceiver, intentFilter);
		// Loads the persisted titles before any config response can use them, since refreshData
		// first runs in onResume, after onViewCreated.
		localUrlCache = SweeperPrefs.getH5EntryUrls(getContext());
		Logger.error("onViewCreated -> mLocalUrlCache="+localUrlCache);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// isAdded keeps the refresh from running before the fragment is attached, when the context
		// and views are not ready.
		if (isVisibleToUser && isAdded()) {
			refreshData();
		}
	}

	private void loadCommonConfig() {
		// Requests the config for the current locale. A 404 falls back to the default locale in
		// handleConfigError. The fallback config also passes through applyFeatures, because the
		// map comes after onErrorResumeNext. The chain ends when the view is destroyed.
		ConfigApi.getInstance().getCommonConfig(AppUtils.getLocaleTag()).toObservable()
				.onErrorResumeNext((Throwable throwable) -> handleConfigError(throwable))
				.map(MyCenterFragment::applyFeatures)
				.compose(observeEvent(Event.DESTROY_VIEW))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::onCommonConfigLoaded, this::onCommonConfigError);

	}

	private void loadSweeperInfo(UserInfo userInfo) {
		//更新sweeper
		updateSweeperInfoVisibility();
		if (userInfo == null)
			return;
		SweeperApi.getInstance().getSweepInfo(userInfo.getQid(), userInfo.getSessionId())
				.compose(observeEvent(Event.DESTROY_VIEW))
				.map(Head::getData)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::onSweepInfoLoaded, MyCenterFragment::onSweepInfoError);
	}

	@SuppressLint("CheckResult")
	private void refreshData() {
		Logger.error("initData()");
		UserInfo userInfo = UserInfoManager.getInstance(getContext()).getUserInfo();
		Logger.error("userInfo  data -> " + userInfo.toString());
		// The default head image is used both as the placeholder and when loading fails.
		Glide.with(avatarImage).load(userInfo.getmAvatorUrl()).apply(RequestOptions.circleCropTransform())
				.apply(new RequestOptions().placeholder(R.drawable.icon_default_head).error(R.drawable.icon_default_head))
				.into(avatarImage);
		userNameText.setText(userInfo.getShowName());
		// The two requests run independently. Only the config callbacks stop the refresh spinner,
		// not the sweep-info result.
		loadSweeperInfo(userInfo);
		loadCommonConfig();
	}


	@Override
	public void onRefresh() {
		refreshData();
	}

	/**
	 * 初始化页面控件
	 *
	 * @param rootView view
	 */
	private void initViews(View rootView) {
		scrollView = (ListenerScrollView) rootView.findViewById(R.id.scrollView);
		refreshLayout = (CustomSwipeRefreshLayout) rootView.findViewById(R.id.refresh);
		refreshLayout.setOnRefreshListener(this);

		refreshLayout.setColorSchemeResources(R.color.swipe_layout_theme_progress);
		// 1 is SwipeRefreshLayout.DEFAULT, the standard spinner size.
		refreshLayout.setSize(1);

		titleBar = rootView.findViewById(R.id.layout_title_bar);
		titleText = rootView.findViewById(R.id.text_title);
		settingImage = (ImageView) rootView.findViewById(R.id.image_setting);
		avatarImage = (ImageView) rootView.findViewById(R.id.user_avatar);
		userNameText = (TextView) rootView.findViewById(R.id.user_name);
		sweeperCountText = (TextView) rootView.findViewById(R.id.user_sweeper_count);

		userSettingImage = (ImageView) rootView.findViewById(R.id.user_setting);
		sweeperInfoLayout = (LinearLayout) rootView.findViewById(R.id.ll_sweeper_info);

		// Each stat starts at "0" with its unit string. The area unit comes from
		// AreaUnitFormatter, so it matches what the unit receiver sets later.
		timeParam = new LabelValueView(rootView.findViewById(R.id.param_time), "0", getString(R.string.unit_minute), getString(R.string.user_sweep_times));
		areaParam = new LabelValueView(rootView.findViewById(R.id.param_area), "0", AreaUnitFormatter.getAreaUnitText(getContext()), getString(R.string.user_sweep_area));
		countParam = new LabelValueView(rootView.findViewById(R.id.param_count), "0", getString(R.string.unit_count), getString(R.string.user_sweep_count));

		serviceLayout = (LinearLayout) rootView.findViewById(R.id.ll_service);
		activeLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_active);
		activeTitleText = (TextView) rootView.findViewById(R.id.tv_active_title);
		activeTitleText.getPaint().setFakeBoldText(true);
		activeRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_active);

		// Hidden until bindActiveList finds at least one entry to show.
		activeLayout.setVisibility(View.GONE);
		testZoneView = rootView.findViewById(R.id.test_zone);

		settingImage.setOnClickListener(this);
		userSettingImage.setOnClickListener(this);
		avatarImage.setOnClickListener(this);
		testZoneView.setOnClickListener(this);
		// Every scroll rechecks whether the settings icon in the header is on screen, which
		// switches the compact title bar.
		scrollView.setScrollListener(new ListenerScrollView.ScrollListener() {
			@Override
			public void onScrolled(int x, int y, int oldx, int oldy) {
				updateTitleBarVisibility();
			}
		});
		// Placeholders shown until the sweep-info response arrives.
		String countValue = "0" + "  " + getString(R.string.user_sweeper_count_unit);
		sweeperCountText.setText(String.valueOf(countValue));
		areaParam.setValue("0");
		timeParam.setValue("0");
		countParam.setValue("0");
	}

	/**
	 * 配置接口返回404时使用默认配置，其他错误继续抛出
	 */
	private static ObservableSource<CommonConfig> handleConfigError(Throwable throwable) {
		Logger.error("onErrorCommonConfig(throwable=" + throwable + ")");
		if (throwable instanceof HttpException) {
			HttpException httpException = (HttpException) throwable;
			Logger.error("http code = " + httpException.code());
			if (httpException.code() == 404) {
				// Retries with DEFAULT_LOCALE_TAG. An error from this retry is not caught again
				// and goes to onCommonConfigError.
				return ConfigApi.getInstance().getCommonConfig(AppUtils.DEFAULT_LOCALE_TAG).toObservable();
			}
		}
		// Any other failure, including non-HTTP errors, reaches onCommonConfigError.
		return Observable.error(throwable);
	}

	/**
	 * 保存功能开关配置
	 *
	 * @param commonConfig
	 */
	private static CommonConfig applyFeatures(CommonConfig commonConfig) {
		Logger.error("getCommonConfig -> commonConfig="+commonConfig);
		FeaturesConfig featuresConfig = commonConfig.getFeatures();
		Logger.error("getCommonConfig -> features="+featuresConfig);
		// With no features block, the previously stored switches are kept unchanged.
		if (featuresConfig != null) {
			SweeperPrefs.setConfigFeaturesAppReview(SweeperApplication.getInstance(), featuresConfig.getAppReview());
			// The task-button switch is stored only while BooleanConstants.defaultTrue is set.
			if (BooleanConstants.defaultTrue) {
				SweeperPrefs.setShowTaskButton(SweeperApplication.getInstance(), featuresConfig.getTaskButton());
			}
		}
		return commonConfig;
	}


	private void onCommonConfigLoaded(CommonConfig commonConfig) {
		//加载完成后关闭加载动画
		refreshLayout.setRefreshing(false);
		// Fills the active list first, then the service lists. The service grids fill
		// asynchronously after this method returns.
		bindActiveList(commonConfig.getApp_service_my_activity());
		loadServiceLists(commonConfig.getApp_service());
	}

	private void onCommonConfigError(Throwable throwable) {
		//加载完成后关闭加载动画
		refreshLayout.setRefreshing(false);
		Logger.error("getCommonConfig -> accept(throwable=" + throwable + ")");
		// On failure, both switches are reset to 0 rather than left at their last stored values.
		SweeperPrefs.setConfigFeaturesAppReview(SweeperApplication.getInstance(), 0);
		SweeperPrefs.setShowTaskButton(SweeperApplication.getInstance(), 0);
	}

	private void onSweepInfoLoaded(SweeperCleanInfo sweepInfo) {
		Logger.error("getSweepInfoDataFromNet -> SweeperCleanInfo=" + sweepInfo);
		if (sweepInfo != null) {
			// Shows e.g. 2 bound devices as "2" and two spaces, followed by the unit string.
			String countValue = sweepInfo.getBindNum() + "  " + getString(R.string.user_sweeper_count_unit);
			sweeperCountText.setText(String.valueOf(countValue));
			sweepArea = sweepInfo.getAllCleanArea();
			areaParam.setValue(decimalFormat.format(AreaUnitFormatter.convertArea(getContext(), sweepArea)));
			// Integer division by 60 gives minutes and drops the remainder. Above 100000 minutes
			// the value is divided again and labelled in hours, e.g. 7200000 gives 120000 minutes,
			// then 2000 hours.
			int minutes = sweepInfo.getAllCleanTime() / 60;
			if (minutes > 100000) {
				minutes = minutes / 60;
				timeParam.setTitle(getString(R.string.unit_hour));
			}
			timeParam.setValue(String.valueOf(minutes));
			countParam.setValue(String.valueOf(sweepInfo.getAllCleanCount()));

		}
	}

	/**
	 * Pattern "0" prints whole numbers with no grouping separators. It is shared by the area stat
	 * and the unit receiver.
	 */
	DecimalFormat decimalFormat = new DecimalFormat("0");

	/**
	 * Called once per service list emitted by loadServiceLists, in order. A list with no entries
	 * adds no view but still advances serviceIndex.
	 */
	private void addServiceList(List<CommonConfigService> commonConfigList, CommonConfigService commonConfigService) {
		Logger.error("getCommonConfig -> commonConfigService="+commonConfigService);
		if (!serviceListAdded) {
			serviceListAdded = true;
			// Clearing here, not in loadServiceLists, keeps the previous grids on screen until the
			// first list of the new load arrives.
			serviceLayout.removeAllViews();
		}
		Logger.error("getCommonConfig -> commonConfigService="+commonConfigService + "   count="+serviceLayout.getChildCount());
		if (commonConfigService.getList() != null && commonConfigService.getList().size() > 0) {
			View child = LayoutInflater.from(getContext()).inflate(R.layout.item_my_center_entry_service, serviceLayout, false);
			TextView serviceTitleText = (TextView) child.findViewById(R.id.tv_title);
			serviceTitleText.getPaint().setFakeBoldText(true);
			serviceTitleText.setText(String.valueOf(TextUtils.isEmpty(commonConfigService.getListName()) ? "" : commonConfigService.getListName()));
			RecyclerView recyclerView = (RecyclerView) child.findViewById(R.id.recycler);
			recyclerView.setNestedScrollingEnabled(false);
			// Four columns per service grid. Nested scrolling is off so the grid moves with the
			// outer scroll view.
			recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
			List<H5EntryInfo> h5EntryInfoList = commonConfigService.getList();
			if (h5EntryInfoList != null) {
				Iterator<H5EntryInfo> iterator = h5EntryInfoList.iterator();
				while (iterator.hasNext()) {
					H5EntryInfo entryInfo = iterator.next();
					// 不显示且版本不满足显示条件的入口移除
					if (entryInfo.isDisplay() || (entryInfo.isVersionDisplay() && entryInfo.getDisplayMiniVersion() <= 5)) {
						// While the UseDohShow preference is on, every kept title is marked seen,
						// so those entries do not count as new. The preference is switched off
						// after the last list.
						if (localUrlCache != null && SweeperPrefs.getUseDohShow(getContext())) {
							if (!localUrlCache.contains(entryInfo.getTitle())) {
								localUrlCache.add(entryInfo.getTitle());
							}
						}
					} else {
						iterator.remove();
					}
				}
			}
			ServiceAdapter serviceAdapter = new ServiceAdapter(getContext(), h5EntryInfoList, localUrlCache);
			serviceAdapters.add(serviceAdapter);
			recyclerView.setAdapter(serviceAdapter);
			entries.addAll(h5EntryInfoList);

			serviceAdapter.setOnItemClickListener(new ItemClickListener<H5EntryInfo>() {
				@Override
				public void onItemClick(int position, H5EntryInfo entryInfo) {
					// The adapter's index is looked up at click time, so it matches its current
					// position in serviceAdapters.
					onEntryClick(serviceAdapters.indexOf(serviceAdapter), position, entryInfo);
				}
			});

			serviceLayout.addView(child);
		}
		// Fires when handling the list at the final position, e.g. serviceIndex 2 of 3 lists,
		// whether or not that list produced a view.
		if (serviceIndex == commonConfigList.size() - 1) {
			SweeperPrefs.setUseDohShow(getContext(), false);
			updateNewFlag(entries);
		}
		serviceIndex++;
	}

	private void updateNewFlag(List<H5EntryInfo> h5EntryInfoList) {
		// With no entries, nothing is persisted and the red-dot flag is left as it is.
		if (h5EntryInfoList==null||h5EntryInfoList.size()<=0) {
			return;
		}
		boolean hasNew = false;
		// An entry is new if it is displayed and its title is not in localUrlCache. The first such
		// entry settles the result.
		for (H5EntryInfo entryInfo : h5EntryInfoList) {
			if (entryInfo.isDisplay()&& !localUrlCache.contains(entryInfo.getTitle())) {
				hasNew = true;
				break;
			}
		}

		if (hasNew) {
			SweeperPrefs.addShowRedDotFlag(getContext(), 16);
		} else {
			SweeperPrefs.clearShowRedDotFlag(getContext(), 16);
		}
		// The cache is saved on every call, including titles added by addServiceList or by opening
		// an entry.
		SweeperPrefs.setH5EntryUrls(getContext(), localUrlCache);
		Logger.error("onH5ItemNewFlagChanged -> mLocalUrlCache="+localUrlCache);
	}

	private void bindActiveList(CommonConfigService activeConfigService) {
		// A missing or empty active list hides the whole section.
		if (activeConfigService == null || activeConfigService.getList() == null || activeConfigService.getList().size() == 0) {
			activeLayout.setVisibility(View.GONE);
			return;
		}
		List<H5EntryInfo> activeList = activeConfigService.getList();
		Iterator<H5EntryInfo> iterator = activeList.iterator();
		while (iterator.hasNext()) {
			H5EntryInfo entryInfo = iterator.next();
			// Same keep rule as the service grids: displayed, or version display with a minimum
			// version of at most 5.
			if (!entryInfo.isDisplay() && (!entryInfo.isVersionDisplay() || entryInfo.getDisplayMiniVersion() > 5)) {
				iterator.remove();
			}
		}
		// The section is also hidden when filtering removes every entry.
		if (activeList.size() == 0) {
			activeLayout.setVisibility(View.GONE);
			return;
		}
		if (activeLayout.getVisibility() != View.VISIBLE) {
			activeLayout.setVisibility(View.VISIBLE);
		}
		activeTitleText.setText(TextUtils.isEmpty(activeConfigService.getListName()) ? "" : String.valueOf(activeConfigService.getListName()));
		// The adapter and layout manager are created once. Later loads only swap the entries.
		if (activeAdapter == null) {
			activeRecycler.setNestedScrollingEnabled(false);
			activeAdapter = new MyActiveAdapter(getContext(), activeList);
			activeAdapter.setOnItemClickListener(new ItemClickListener<H5EntryInfo>() {
				@Override
				public void onItemClick(int position, H5EntryInfo h5EntryInfo) {
					// -1 marks the active grid, so openEntry skips new-flag tracking for these
					// entries.
					onEntryClick(-1, position, h5EntryInfo);
				}
			});
			activeRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
			activeRecycler.setAdapter(activeAdapter);
		} else {
			activeAdapter.setEntries(activeConfigService.getList());
		}
	}

	private void loadServiceLists(final List<CommonConfigService> configServiceList) {
		// serviceLayout is null before the view is built.
		if (configServiceList == null || serviceLayout == null)
			return;
		serviceListAdded = false;
		serviceIndex = 0;
		// Resets the per-load state before any list is emitted. This lets the first list clear the
		// old views and the last-list check count from zero.
		serviceAdapters = new ArrayList<>(configServiceList.size());
		// Each list is emitted in order and handed to addServiceList on the main thread. The
		// disposable is kept in disposables and also ends with the view.
		Disposable disposable = Observable.fromIterable(configServiceList)
				.map(new Function<CommonConfigService, CommonConfigService>() {
					@Override
					public CommonConfigService apply(CommonConfigService commonConfigService) {
						List<H5EntryInfo> h5EntryInfoList = commonConfigService.getList();
						if (h5EntryInfoList != null) {
							Iterator<H5EntryInfo> iterator = h5EntryInfoList.iterator();
							// Clears the collected entries each time a list with a non-null entry
							// list passes through this step.
							entries.clear();
							while (iterator.hasNext()) {
								H5EntryInfo entryInfo = iterator.next();
								// 开关关闭时移除钱包入口
								if (!BooleanConstants.defaultTrue && (entryInfo.getUrl() != null) && (entryInfo.getUrl().startsWith("sdk://360wallet"))) {
									iterator.remove();
								}
							}
						}
						return commonConfigService;
					}
				})
				.compose(observeEvent(Event.DESTROY_VIEW))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(configService -> addServiceList(configServiceList, configService), MyCenterFragment::onServiceConfigError);
		disposables.add(disposable);
	}

	/**
	 * 更新扫地机信息区域的显示状态
	 */
	private void updateSweeperInfoVisibility() {
		if (sweeperInfoLayout == null)
			return;
		List<Sweeper> sweeperArray = SweeperManager.loadAllSweepers();
		// Exactly one saved sweeper of a supported model hides the statistics block. Zero
		// sweepers, several, or one unsupported model shows it.
		if (sweeperArray != null && sweeperArray.size() == 1 && SweeperStateChecker.isSupportedModel(sweeperArray.get(0).getModel()))  {
			if (sweeperInfoLayout.getVisibility() == View.VISIBLE) {
				sweeperInfoLayout.setVisibility(View.GONE);
			}
		} else {
			if (sweeperInfoLayout.getVisibility() != View.VISIBLE) {
				sweeperInfoLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 显示/隐藏标题栏
	 */
	private void updateTitleBarVisibility() {
		Point size = new Point();

		if (getContext() == null)
			return;

		WindowManager wm = ((Activity) getContext()).getWindowManager();
		if (wm == null)
			return;

		wm.getDefaultDisplay().getSize(size);

		int screenWidth = size.x;
		int screenHeight = size.y;

		Rect rect = new Rect(0, 0, screenWidth, screenHeight);

		// 获得设置按钮在window中的位置
		int[] location = new int[2];
		userSettingImage.getLocationInWindow(location);

		// getLocalVisibleRect returns false once the icon has scrolled completely off screen. Only
		// that result chooses the title bar state.
		if (userSettingImage.getLocalVisibleRect(rect)) {
			// 设置按钮可见时隐藏标题栏
			titleBar.setVisibility(View.GONE);
		} else {
			// 否则显示标题栏
			titleBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// The avatar and both settings icons all open the account page.
		switch (v.getId()) {
			case R.id.user_avatar://跳转到个人信息页
			case R.id.image_setting:
			case R.id.user_setting:
				ActivityLauncher.open(getActivity(), "account_manage", null);
				break;
			case R.id.test_zone:
				Bundle bundle = new WebViewActivity.Builder()
						.hasTitleBar(false)
						.enableRefresh(false)
						.withCookies(getContext(), true)
						.build();
				// The post-increment tests the old count. The first tap (0) opens the asset page,
				// the second (1) the remote page, and so on.
				if (testClickCount++ % 2 == 0) {
					WebViewActivity.startWithTitleBar(getContext(), "H5测试", "file:///android_asset/test.html", bundle, 0);
				} else {
					WebViewActivity.startWithTitleBar(getContext(), "H5测试", "https://shop.example/share/sharereward", bundle, 0);
				}
				break;
		}
	}

	/**
	 * The first argument is the list index (-1 for the active grid) and the second is the item
	 * position. Both pass straight to openEntry.
	 */
	private void onEntryClick(int position, int index, H5EntryInfo item) {
		openEntry(position, index, item);
	}

	private void openEntry(int listIndex, int position, H5EntryInfo entryInfo) {
		WebLinks.handleH5Entry(getContext(), entryInfo, new WebLinks.EntryCallback() {
			@Override
			public void onEntryOpened(H5EntryInfo info) {
				if (info == null) {
					return;
				}
				// Only service-grid entries are tracked here. The title is marked seen, the
				// red-dot state and saved cache are updated, and the owning adapter gets the
				// updated set for that position.
				if (listIndex >= 0) {
					localUrlCache.add(info.getTitle());
					updateNewFlag(entries);
					// The bounds check covers a reload that replaced serviceAdapters with fewer
					// lists after the grid was shown.
					if (serviceAdapters != null && serviceAdapters.size() > listIndex) {
						ServiceAdapter adapter = serviceAdapters.get(listIndex);
						adapter.setNewFlags(position, localUrlCache);
					}
				}
			}
		});
	}

	/**
	 * Only logs the error, so the stats keep their previous values.
	 */
	private static void onSweepInfoError(Throwable throwable) {
		Logger.error("getSweepInfoDataFromNet -> accept(throwable=" + throwable + ")");
	}

	/**
	 * Only logs the error, so grids already added stay on screen.
	 */
	private static void onServiceConfigError(Throwable throwable) {
		Logger.error("getSweepInfoDataFromNet -> commonConfigService(throwable=" + throwable + ")");
	}

}
