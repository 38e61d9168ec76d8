/*
 * Drives one sweeper's card on the home list. The model argument picks the idle icon and the
 * sweeping animation, and the presenter created in onCreate feeds device changes into the
 * on...Changed callbacks, which redraw state text, battery, name and buttons. Consumable levels
 * are shown in two steps: cached config and material are drawn first, then the config is fetched
 * by model and country, stored in consumableInfoMap, and a device command is sent; material that
 * later arrives in a local broadcast recomputes the remaining fractions and the low-level notices.
 * The view flipper shows flipperBeans, which combines notices from the config with those
 * consumable notices. Sweep taps go through the presenter and disable the affected button, and
 * command callbacks call refreshButtons to restore it.
 */
package app.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qihoo.smarthome.sweeper.cache.XCCacheManager;
import com.qihoo.common.widget.MarqueeTextView;
import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.common.BaseDialogFragment;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.common.widget.SweeperInfoView;
import com.qihoo.smarthome.sweeper.entity.CompositeResult;
import com.qihoo.smarthome.sweeper.entity.ConsumableInfo;
import com.qihoo.smarthome.sweeper.entity.ConsumableMaterial;
import com.qihoo.smarthome.sweeper.entity.FlipperBean;
import com.qihoo.smarthome.sweeper.entity.PushHead;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperProtocol;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
import com.qihoo.smarthome.sweeper.mvp.SweeperPresenter;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import app.sweeper.control.FirmwareUpdateFragment;

import app.common.AppUtils;
import app.common.ProductNameMapper;
import app.common.StatReporter;
import app.common.SweeperStateChecker;

import app.dialog.BatteryDamageDialog;

import app.api.ApiClient;

import api.SweeperApi;

import com.qihoo.smarthome.sweeper.control.SweeperManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.reactivex.Observable;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import app.settings.BatteryIconResolver;
import app.settings.SweeperPrefs;
import app.settings.WebLinks;

import app.sweeper.Logger;

import app.sweeper.ui2.BaseItemView;
import app.sweeper.ui2.DraggableButton;
import app.sweeper.ui2.NoticeView;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * Home-screen card for one sweeper (serialNumber). It shows name, state, battery, consumable levels and a
 * flipper of notices, and offers either a single start/pause button or three area buttons (left,
 * center, right), depending on whether block clean is supported.
 */
public class SweeperInfoFragment extends FirmwareUpdateFragment implements View.OnClickListener {

    /**
     * Parses the composite command replies in onCommandAnswered.
     */
    private Gson gson = new Gson();
    /**
     * Created only when serialNumber is non-empty; the click handlers and presenter callbacks
     * below use it directly, so they depend on that argument being present.
     */
    private SweeperPresenter presenter;
    private SweeperInfoView sweeperInfoView;
    private FrameLayout animLayout;
    private ImageView sweepIconView;
    private LottieAnimationView lottieView;
    /**
     * model comes from the arguments and only selects animation assets in initViews; button and
     * status logic reads the model from the presenter's Sweeper instead.
     */
    private String model, iconUrl;
    private int devType;
    private int devNum = 0;
    private View contentMoreView, entryLayout, timerStatusView, doNotDisturbView;
    private View areaLayout;
    private DraggableButton leftAreaButton;
    private DraggableButton centerAreaButton;
    private DraggableButton rightAreaButton;
    private MarqueeTextView nameView;
    private TextView stateText, batteryText, startSweepButton;
    private ImageView batteryIcon;
    private ViewFlipper flipperView;
    /**
     * Task id of the latest area-sweep request, written by startAreaSweep and cleared in
     * onCommandAnswered once its -1 or -2 reply has been handled, so one reply acts at most once.
     */
    private String cmdTaskId;
    /**
     * Last operation kind, written by startAreaSweep and startOrPauseSweep and read only when a -2
     * reply arrives.
     */
    private int operateType;
    /**
     * Capability record looked up once in onCreate; its block-clean flag fixes which button set
     * initViews shows for the life of the view.
     */
    private SweeperSupport supportInfo;
    /**
     * Holds the consumable command subscription from loadConfig; onDestroyView clears it rather
     * than disposing it, so the same container can take subscriptions again when the view is
     * recreated.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The consumable notices currently merged into flipperBeans, kept so the next consumable
     * update can remove exactly these before adding new ones.
     */
    private List<FlipperBean> flipperList = new ArrayList<>();
    /**
     * The notices supplied by the config that are currently merged into flipperBeans; seeded from
     * the arguments and replaced by the flipper broadcast.
     */
    private List<FlipperBean> flipperData = new ArrayList<>();
    /**
     * Task id of the last sensor reset, compared in onCommandFinished before showing the success
     * toast.
     */
    private String resetSensorTaskId;
    /**
     * Latest material usage from the broadcast; it stays null until one arrives, and the
     * push-connected branch of the receiver uses that null to decide whether to fetch the config
     * again.
     */
    private ConsumableMaterial consumableMaterial;

    /**
     * Mirrors the accessories preference; the receiver pushes a change to the info view only when
     * the stored preference differs from this value.
     */
    private boolean accessoriesStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If the arguments lack "flipperData", getSerializable yields null and flipperData becomes
        // null; later code checks for that before using it.
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            model = arguments.getString("model");
            devType = arguments.getInt("devType");
            devNum = arguments.getInt("devNum");
            iconUrl = arguments.getString("icon");
            flipperData = (List<FlipperBean>) arguments.getSerializable("flipperData");
        }
        // serialNumber is inherited from the base fragment; without it neither a presenter nor
        // support info exists, and initViews falls back to the single start button.
        if(!TextUtils.isEmpty(serialNumber)){
            presenter = new SweeperPresenter(serialNumber, this);
            supportInfo = SweeperManager.querySweeperSupport(serialNumber);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sweeper_info, container, false);
        initViews(view);
        return view;
    }

    /**
     * Binds views, picks animation assets by model prefix, wires the area buttons and chooses
     * between the single button and the three area buttons. Runs from onCreateView, before
     * onViewCreated starts the presenter, so presenter-driven updates find these fields set.
     */
    private void initViews(View view) {
        nameView = (MarqueeTextView) view.findViewById(R.id.text_sweeper_name);
        nameView.getPaint().setFakeBoldText(true);
        stateText = (TextView) view.findViewById(R.id.text_sweeper_state);
        timerStatusView = view.findViewById(R.id.ll_timer_status);
        doNotDisturbView = view.findViewById(R.id.ll_do_not_disturb);
        batteryText = (TextView) view.findViewById(R.id.text_battery_use);
        startSweepButton = (TextView) view.findViewById(R.id.text_start_sweep);
        startSweepButton.getPaint().setFakeBoldText(true);
        batteryIcon = (ImageView) view.findViewById(R.id.image_battery_use);
        entryLayout = view.findViewById(R.id.layout_entry);
        flipperView = (ViewFlipper) view.findViewById(R.id.viewflipper);
        // Notices rotate every 4000 ms once refreshFlipper starts flipping, which it does only for
        // two or more notices.
        flipperView.setFlipInterval(4000);
        sweeperInfoView = (SweeperInfoView) view.findViewById(R.id.view_sweeper_info);
        sweeperInfoView.setIconUrl(iconUrl);
        // While sweeping, any tap on the info view opens the main page. Otherwise position 0 or a
        // null Sweeper does nothing, and positions 1 to 3 map to side brush, main brush and
        // filter; any other position is taken as sensors. The chosen key opens that part's detail
        // page.
        sweeperInfoView.setInfoClickCallback(new SweeperInfoView.OnInfoClickCallback() {
            @Override
            public void onInfoClick(int position) {
                Sweeper sweeper = presenter.getSweeper();
                if (SweeperStateChecker.isSweeping(sweeper)) {
                    openMainPage(0, "");
                    return;
                }
                if(position == 0 || sweeper == null){
                    return;
                }
                final String type;
                if (position == 1) {
                    type = "sideBrush";
                } else if (position == 2) {
                    type = "mainBrush";
                } else if (position == 3) {
                    type = "filter";
                } else {
                    type = "sensors";
                }
                WebLinks.openPartsDetail(getContext(), serialNumber, type);
            }
        });
        // When the info view's own animation ends, the sweeping animation starts, so the two play
        // one after the other rather than together.
        sweeperInfoView.setInfoAnimListener(new SweeperInfoView.InfoAnimListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (lottieView != null) {
                    lottieView.playAnimation();
                }
            }
        });
        // The card starts with the static icon shown and the animation layer hidden;
        // onSweepAnimStatusChanged and showSweepIcon swap them.
        sweepIconView = (ImageView) view.findViewById(R.id.img_sweep_icon);
        sweepIconView.setVisibility(View.VISIBLE);
        animLayout = (FrameLayout) view.findViewById(R.id.layout_anim_sweep);
        animLayout.setVisibility(View.GONE);
        lottieView = (LottieAnimationView) view.findViewById(R.id.animation_view);
        // Prefix order matters because the first matching branch wins. "X80-L..." reaches the lite
        // assets before the plain "X80" branch, "S7Pro-S7-N..." reaches the s7 set before "S7Pro"
        // maps to t90, and "S6Pro" is caught with the x95 group before the "S6" branch. A null or
        // unmatched model gets the default assets. Each branch sets a folder, a first-frame icon
        // path and an animation file that belong together.
        String imageAssetsFolder;
        String iconPath;
        if (model != null && (model.startsWith("X100") || model.startsWith("S10"))) {
            imageAssetsFolder = "images/sweep_x100";
            iconPath = "file:///android_asset/" + imageAssetsFolder + "/img_0.png";
            lottieView.setAnimation("anim_sweeping_x100.json");
        } else if (model != null && (model.startsWith("S6Pro") || model.startsWith("X95") || model.startsWith("X90") || model.startsWith("S9") || model.startsWith("H9"))) {
            imageAssetsFolder = "images/sweep_x95";
            iconPath = "file:///android_asset/" + imageAssetsFolder + "/img_0.png";
            lottieView.setAnimation("anim_sweeping_x95.json");
        } else if (model != null && (model.startsWith("X80-PC") || model.startsWith("X80-PT"))) {
            imageAssetsFolder = "images/sweep_x80_plus";
            iconPath = "file:///android_asset/" + imageAssetsFolder + "/img_0.png";
            lottieView.setAnimation("anim_sweeping_x80_plus.json");
        } else if (model != null && (model.startsWith("X80-L"))) {
            imageAssetsFolder = "images/sweep_x80_lite";
            iconPath = "file:///android_asset/" + imageAssetsFolder + "/img_0.png";
            lottieView.setAnimation("anim_sweeping_x80_lite.json");
        } else if (model != null && (model.startsWith("X80"))) {
            imageAssetsFolder = "images/sweep_x80";
            iconPath = "file:///android_asset/" + imageAssetsFolder + "/img_0.png";
            lottieView.setAnimation("anim_sweeping_x80.json");
        } else if (model != null && model.startsWith("S7Pro-S7-N")) {
            imageAssetsFolder = "images/sweep_s7";
            iconPath = "file:///android_asset/" + imageAssetsFolder + "/img_0.png";
            lottieView.setAnimation("anim_sweeping_s7.json");
        } else if (model != null && (model.startsWith("T90") || model.startsWith("S7Pro"))) {
            imageAssetsFolder = "images/sweep_t90";
            iconPath = "file:///android_asset/" + imageAssetsFolder + "/img_0.png";
            lottieView.setAnimation("anim_sweeping_t90.json");
        } else if (model != null && model.startsWith("S7")) {
            imageAssetsFolder = "images/sweep_s7";
            iconPath = "file:///android_asset/" + imageAssetsFolder + "/img_0.png";
            lottieView.setAnimation("anim_sweeping_s7.json");
        } else if (model != null && model.startsWith("S6")) {
            // For S6 models, the character at index 7 of the serial selects the black assets when
            // it is '4'; serials that are empty or shorter than eight characters get the standard
            // set.
            if (!TextUtils.isEmpty(serialNumber) && serialNumber.length() >= 8 && serialNumber.toCharArray()[7] == '4') {
                imageAssetsFolder = "images/sweep_s6_black";
                iconPath = "file:///android_asset/" + imageAssetsFolder + "/img_0.png";
                lottieView.setAnimation("anim_sweeping_s6_black.json");
            } else {
                imageAssetsFolder = "images/sweep_s6";
                iconPath = "file:///android_asset/" + imageAssetsFolder + "/img_0.png";
                lottieView.setAnimation("anim_sweeping_s6.json");
            }
        } else if (model != null && model.startsWith("S5")) {
            imageAssetsFolder = "images/sweep_s5";
            iconPath = "file:///android_asset/" + imageAssetsFolder + "/img_0.png";
            lottieView.setAnimation("anim_sweeping_s5.json");
        } else if (model != null && model.startsWith("C50")) {
            imageAssetsFolder = "images/sweep_c50";
            iconPath = "file:///android_asset/" + imageAssetsFolder + "/img_0.png";
            lottieView.setAnimation("anim_sweeping_c50.json");
        } else if (model != null && (model.startsWith("H8") || model.startsWith("2S"))) {
            imageAssetsFolder = "images/sweep_h8";
            iconPath = "file:///android_asset/" + imageAssetsFolder + "/img_0.png";
            lottieView.setAnimation("anim_sweeping_h8.json");
        } else if (model != null && model.startsWith("H2")) {
            imageAssetsFolder = "images/sweep_h2";
            iconPath = "file:///android_asset/" + imageAssetsFolder + "/img_0.png";
            lottieView.setAnimation("anim_sweeping_h2.json");
        } else if (model != null && model.startsWith("H10")) {
            imageAssetsFolder = "images/sweep_h10";
            iconPath = "file:///android_asset/" + imageAssetsFolder + "/img_0.png";
            lottieView.setAnimation("anim_sweeping_h10.json");
        } else {
            imageAssetsFolder = "images/sweep_default";
            iconPath = "file:///android_asset/" + imageAssetsFolder + "/img_0.png";
            lottieView.setAnimation("anim_sweeping_default.json");
        }
        // The first frame from the chosen folder is used as the idle icon, so the icon and the
        // animation show the same device.
        Glide.with(getContext()).load(iconPath).into(sweepIconView);
        // Images referenced by the animation JSON are resolved from this folder, so it has to
        // match the animation file set in the branch above.
        lottieView.setImageAssetsFolder(imageAssetsFolder);
        // Once playback starts, progress below 0.4 is cut off. End and cancel reset that floor to
        // 0, so showSweepIcon's setProgress(0.0f) can show the first frame again.
        lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                lottieView.setMinProgress(0.4f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                lottieView.setMinProgress(0.0f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                lottieView.setMinProgress(0.0f);
            }
        });
        // Shown together with the idle icon and hidden while the animation layer is visible.
        contentMoreView = view.findViewById(R.id.img_content_more);

        startSweepButton.setOnClickListener(this);
        entryLayout.setOnClickListener(this);
        areaLayout = view.findViewById(R.id.layout_area);
        // Each DraggableButton starts with a default icon and label. updateLeftButton,
        // updateCenterButton and updateRightButton later replace them from the device's button
        // tags and state. All three report taps to areaClickListener.
        leftAreaButton = new DraggableButton(view.findViewById(R.id.layout_area_left), R.drawable.icon_area_sweep_carpet_start, getString(R.string.area_sweep_carpet_start), areaClickListener);
        centerAreaButton = new DraggableButton(view.findViewById(R.id.layout_area_center), R.drawable.icon_area_sweep_start, getString(R.string.total_sweep), areaClickListener);
        rightAreaButton = new DraggableButton(view.findViewById(R.id.layout_area_right), R.drawable.icon_area_sweep_dinner_start, getString(R.string.area_sweep_dinner_start), areaClickListener);
        if (!useDefaultTextSize()) {
            leftAreaButton.setStatusTextSize(12);
            centerAreaButton.setStatusTextSize(12);
            rightAreaButton.setStatusTextSize(12);
        }
        // A support value of exactly 1 shows the three area buttons. Any other value, or no
        // support info, shows the single start/pause button instead.
        if(supportInfo!= null &&supportInfo.getSupportBlockClean() == 1 ){
            areaLayout.setVisibility(View.VISIBLE);
            startSweepButton.setVisibility(View.GONE);
        }else{
            startSweepButton.setVisibility(View.VISIBLE);
            areaLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Config for the current model, keyed by consumable type; set only in loadConfig, and the
     * material receiver ignores broadcasts until it is non-null.
     */
    private Map<String, ConsumableInfo> consumableInfoMap;
    /**
     * Set in onViewCreated and cleared after the first consumable drawing, so only the first
     * levels drawn for a new view animate.
     */
    private boolean needAnim;

    /**
     * Shows cached levels before the network answers. Both the config map and the material must be
     * in the cache, keyed by serial; otherwise nothing is drawn here. The cached config is not
     * stored in consumableInfoMap, so the receiver still waits for loadConfig. The fetch always
     * follows, whether or not the cache hit.
     */
    private void loadCachedConsumables() {
        Logger.error("getConsumableInfoCache");
        Map<String, ConsumableInfo> data = (Map<String, ConsumableInfo>) XCCacheManager.getInstance(getContext()).get("consumables_" + serialNumber, new TypeToken<Map<String, ConsumableInfo>>() {
        }.getType());
        if (data != null) {
            ConsumableMaterial mater = (ConsumableMaterial) XCCacheManager.getInstance(getContext()).get("consumableMaterial_" + serialNumber, new TypeToken<ConsumableMaterial>() {
            }.getType());
            if (mater != null) {
                updateConsumablePercent(data, mater, true);
            }
        }

        loadConsumableInfo();
    }

    /**
     * Requests the consumable config for the model and the device's country, lower-cased: model
     * "S6" in country "US" gives "s6_us". A 404 retries once with AppUtils.langSuffixUs. Any other
     * error, or a failed retry, reaches the error consumer, which only logs.
     */
    private void loadConsumableInfo() {
        String fullCode = model + "_" + Locale.getDefault().getCountry();
        final Observable<Map<String, Map<String, ConsumableInfo>>> apiCall;
        apiCall = ApiClient.getConfigApi().getConsumables(fullCode.toLowerCase()).toObservable().onErrorResumeNext((Throwable throwable) -> {
            Logger.error("onErrorResumeNext(throwable=" + throwable + ")");
            if (throwable instanceof HttpException) {
                HttpException exception = (HttpException) throwable;
                Logger.error("http code = " + exception.code());
                if (exception.code() == 404) {// 404 时使用默认配置
                    return ApiClient.getConfigApi().getConsumables(AppUtils.langSuffixUs).toObservable();
                }
            }

            return Observable.error(throwable);
        });
        // Tied to the DESTROY_VIEW event through observeEvent rather than held in disposables. The
        // network work runs on the io scheduler and the result is handled on the main thread,
        // where later steps touch views.
        apiCall.compose(observeEvent(BaseFragment.Event.DESTROY_VIEW)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
            Logger.error("accept(data=" + data + ")");
            if (data != null) {
                // The response is keyed by the model name from SweeperManager's record, not by the
                // fragment's model argument; a model without its own entry falls back to the
                // "DEFAULT" entry.
                Sweeper sweeper = SweeperManager.querySweeper(serialNumber);
                if (sweeper != null) {
                    Map<String, ConsumableInfo> infoMap = data.get(sweeper.getModel());
                    if (infoMap == null) {
                        infoMap = data.get("DEFAULT");
                    }
                    Logger.error("ConsumableInfoMap--->" + infoMap);
                    if (infoMap != null) {
                        // Copies each map key, such as "filter", into the info's type, so notices
                        // built from it carry the consumable key that the sensor reset later
                        // sends.
                        for (String key : infoMap.keySet()) {
                            ConsumableInfo info = infoMap.get(key);
                            if (info != null) {
                                info.setType(key);
                            }
                        }
                    }
                    // loadConfig stores the map and sends the device command; the map is cached
                    // under the serial for the next loadCachedConsumables.
                    loadConfig(infoMap);
                    XCCacheManager.getInstance(getContext()).put("consumables_" + serialNumber, infoMap);
                }
            }
        }, throwable -> Logger.error("ConsumableInfoMap(throwable=" + throwable + ")"));
    }

    /**
     * Only logs; an errno of 0 is the success case.
     */
    private void handleConsumableInfoResult(ErrorInfo errorInfo) {
        if (errorInfo.getErrno() == 0) {
            Logger.error("SweeperInfoFragment  getConsumableInfo() serialNumber=" + serialNumber);
        }
    }

    /**
     * Stores the config so the receiver starts accepting material, then sends command "21015" with
     * an empty payload under a fresh UUID task id. A null map returns "" without sending anything.
     * The subscription goes into disposables, so leaving the view drops it.
     */
    private String loadConfig(Map<String, ConsumableInfo> infoMap) {
        Logger.error("loadConfig(consumableInfoMap=" + infoMap + ")");
        if (infoMap == null) {
            return "";
        }
        consumableInfoMap = infoMap;
        String taskid = UUID.randomUUID().toString();
        Logger.error("SweeperInfoFragment  taskid=" + taskid + "consumableInfoMap=" + infoMap + ")");
        disposables.add(SweeperApi.getInstance().sendCommandToDevice(serialNumber, "21015", "", taskid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                errorInfo -> handleConsumableInfoResult(errorInfo),
                throwable -> Logger.error("getConsumableInfo() throwable=" + throwable)));
        return taskid;
    }

    /**
     * Decides, per button, between confirm-and-switch, pause, continue and start.
     * startBtnDirection names the active button: 0 center, 1 left, 2 right, the same values the
     * update*Button methods read. A battery damage dialog, when it opens, consumes the tap.
     */
    BaseItemView.OnItemClickListener areaClickListener = new BaseItemView.OnItemClickListener() {
        @Override
        public void onItemClick(BaseItemView itemView) {
            if (showBatteryDamageDialog()) {
                return;
            }
            if (itemView instanceof DraggableButton) {
                Sweeper sweeper = presenter.getSweeper();
                if (itemView == leftAreaButton) {
                    // Stat event sent on every left tap before any branch is chosen.
                    StatReporter.onEventSimple(getContext(), "3009");
                    if (SweeperStateChecker.isSweeping(sweeper) && sweeper.getStartBtnDirection() == 0) {
                        // 清扫中切换为局部扫，先让用户确认
                        new AlertDialogFragment.Builder().message(getString(R.string.block_area_change_sweep_tips_one)).cancelText(getString(R.string.cancel)).confirmText(getString(R.string.confirm)).clickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onLeftConfirm(dialog, which);
                            }
                        }).build().show(getChildFragmentManager(), "dialog_change_sweep");
                    } else if (SweeperStateChecker.isSweeping(sweeper) && sweeper.getStartBtnDirection() == 1) {
                        // The left area is already running, so the tap pauses it.
                        presenter.pauseSweep();
                    } else if (sweeper != null && sweeper.getState() == 0 && sweeper.getStartBtnDirection() == 1) {
                        // State 0 with the left side active is the case updateLeftButton labels as
                        // continue, so the sweep is resumed instead of started anew.
                        presenter.continueSweep();
                    } else {
                        // Any other case starts a fresh left-area sweep.
                        startAreaSweep(true);
                    }
                } else if (itemView == centerAreaButton) {
                    // An area sweep in progress (direction not 0) must be confirmed before a total
                    // sweep replaces it.
                    if (SweeperStateChecker.isSweeping(sweeper) && sweeper.getStartBtnDirection() != 0) {
                        // 清扫中切换为全局扫，先让用户确认
                        new AlertDialogFragment.Builder().message(getString(R.string.block_area_change_sweep_tips_two)).cancelText(getString(R.string.cancel)).confirmText(getString(R.string.confirm)).clickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onCenterConfirm(dialog, which);
                            }
                        }).build().show(getChildFragmentManager(), "dialog_change_sweep");
                    } else if (sweeper != null && sweeper.getStartBtnDirection() != 0) {
                        // An area side is active but nothing is sweeping, so a new total sweep is
                        // forced rather than toggled.
                        startOrPauseSweep(true);
                    } else {
                        // The center is already the active button, so the tap toggles pause,
                        // continue or start.
                        startOrPauseSweep(false);
                    }
                } else if (itemView == rightAreaButton) {
                    // Stat event sent on every right tap before any branch is chosen.
                    StatReporter.onEventSimple(getContext(), "3010");
                    if (SweeperStateChecker.isSweeping(sweeper) && sweeper.getStartBtnDirection() == 0) {
                        // 清扫中切换为局部扫，先让用户确认
                        new AlertDialogFragment.Builder().message(getString(R.string.block_area_change_sweep_tips_one)).cancelText(getString(R.string.cancel)).confirmText(getString(R.string.confirm)).clickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onRightConfirm(dialog, which);
                            }
                        }).build().show(getChildFragmentManager(), "dialog_change_sweep");
                    } else if (SweeperStateChecker.isSweeping(sweeper) && sweeper.getStartBtnDirection() == 2) {
                        // The right area is already running, so the tap pauses it.
                        presenter.pauseSweep();
                    } else if (sweeper != null && sweeper.getState() == 0 && sweeper.getStartBtnDirection() == 2) {
                        // State 0 with the right side active resumes the right-area sweep.
                        presenter.continueSweep();
                    } else {
                        // Any other case starts a fresh right-area sweep.
                        startAreaSweep(false);
                    }
                }
            }
        }

        // Only the positive button acts; cancel leaves the running sweep as it is.
        private void onLeftConfirm(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                startAreaSweep(true);
            }
        }

        // Confirming forces a total sweep in place of the running area sweep.
        private void onCenterConfirm(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                startOrPauseSweep(true);
            }
        }

        // Confirming replaces the running total sweep with a right-area sweep.
        private void onRightConfirm(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                startAreaSweep(false);
            }
        }
    };

    /**
     * Rebuilds all button states from the presenter's Sweeper. Buttons are enabled when the device
     * is online, the single button's label follows the sweeping state, then the area icons and
     * labels are updated. If a "21005" or "21017" command is still pending, every button is
     * disabled and the single button shows pausing or starting text; a command callback calling
     * this method again restores them. The method ends with the timer and do-not-disturb badges.
     */
    private void refreshButtons() {
        Sweeper sweeper = presenter.getSweeper();
        if (sweeper != null) {
            startSweepButton.setEnabled(sweeper.getOnline() != 0);
            centerAreaButton.setEnabledState(sweeper.getOnline() != 0);
            leftAreaButton.setEnabledState(sweeper.getOnline() != 0);
            rightAreaButton.setEnabledState(sweeper.getOnline() != 0);
            if (SweeperStateChecker.isSweeping(sweeper)) {
                startSweepButton.setText(R.string.pause_sweep);// 清扫中
            } else if (sweeper.getState() == 2) {
                startSweepButton.setText(R.string.start_sweep);
            } else if (sweeper.getState() == 0) {
                startSweepButton.setText(R.string.start_sweep);
            } else {
                startSweepButton.setText(R.string.start_sweep);// 默认
            }
            updateLeftButton(sweeper);
            updateRightButton(sweeper);
            updateCenterButton(sweeper);
            // 暂停或开始清扫的命令尚未返回时，按钮保持不可用
            if (presenter.hasPendingCmd("21005")||presenter.hasPendingCmd("21017")) {
                startSweepButton.setEnabled(false);
                centerAreaButton.setEnabledState(false);
                leftAreaButton.setEnabledState(false);
                rightAreaButton.setEnabledState(false);
                if (SweeperStateChecker.isSweeping(sweeper)) {
                    startSweepButton.setText(R.string.pausing_sweep);
                } else {
                    startSweepButton.setText(R.string.starting_sweep);
                }
                // Run again so the icons and labels match after the disabling above.
                updateLeftButton(sweeper);
                updateRightButton(sweeper);
                updateCenterButton(sweeper);
            }
            updateTaskStatus(sweeper);
        }
    }

    /**
     * With the center active (direction 0), the button shows pause while sweeping, continue at
     * state 0 and the total-sweep label otherwise. When an area direction is active, it is reset
     * to the total-sweep label with the start icon.
     */
    public void updateCenterButton(Sweeper sweeper) {
        if (sweeper == null)
            return;
        if (sweeper.getStartBtnDirection() == 0) {
            if (SweeperStateChecker.isSweeping(sweeper)) {
                centerAreaButton.setStatusText(getString(R.string.pause_sweep));
                centerAreaButton.setIcon(R.drawable.icon_area_sweep_stop);
            } else {
                if (sweeper.getState() == 0) {
                    centerAreaButton.setStatusText(getString(R.string.continue_sweep));
                    centerAreaButton.setIcon(R.drawable.icon_area_sweep_start);
                } else {
                    centerAreaButton.setStatusText(getString(R.string.total_sweep));
                    centerAreaButton.setIcon(R.drawable.icon_area_sweep_start);
                }
            }
        } else {
            centerAreaButton.setStatusText(getString(R.string.total_sweep));
            centerAreaButton.setIcon(R.drawable.icon_area_sweep_start);
        }
    }

    /**
     * With the left side active, sweeping shows its tag's stop icon and the pause label, state 0
     * shows continue, and any other state shows the tag's start icon and label, as it does when
     * the left side is inactive. isCarpet true makes carpet the fallback for an unknown tag.
     */
    public void updateLeftButton(Sweeper sweeper) {
        if (sweeper == null)
            return;
        if (sweeper.getStartBtnDirection() == 1) {
            // 更新左侧按钮
            if (SweeperStateChecker.isSweeping(sweeper)) {
                leftAreaButton.setIcon(getAreaIcon(sweeper.getStartLeftBtnType(), false, true));
                leftAreaButton.setStatusText(getStringSafe(R.string.pause_sweep));
            } else {
                if (sweeper.getState() == 0) {
                    leftAreaButton.setStatusText(getString(R.string.continue_sweep));
                    leftAreaButton.setIcon(getAreaIcon(sweeper.getStartLeftBtnType(), true, true));
                } else {
                    leftAreaButton.setIcon(getAreaIcon(sweeper.getStartLeftBtnType(), true, true));
                    leftAreaButton.setStatusText(getAreaLabel(sweeper.getStartLeftBtnType(), true));
                }
            }
        } else {
            leftAreaButton.setIcon(getAreaIcon(sweeper.getStartLeftBtnType(), true, true));
            leftAreaButton.setStatusText(getAreaLabel(sweeper.getStartLeftBtnType(), true));
        }
    }

    /**
     * Mirrors updateLeftButton for direction 2, with dinner as the fallback for an unknown tag.
     */
    public void updateRightButton(Sweeper sweeper) {
        if (sweeper == null)
            return;
        if (sweeper.getStartBtnDirection() == 2) {
            if (SweeperStateChecker.isSweeping(sweeper)) {
                rightAreaButton.setIcon(getAreaIcon(sweeper.getStartRightBtnType(), false, false));
                rightAreaButton.setStatusText(getStringSafe(R.string.pause_sweep));
            } else {
                if (sweeper.getState() == 0) {
                    rightAreaButton.setStatusText(getString(R.string.continue_sweep));
                    rightAreaButton.setIcon(getAreaIcon(sweeper.getStartRightBtnType(), true, false));
                } else {
                    rightAreaButton.setIcon(getAreaIcon(sweeper.getStartRightBtnType(), true, false));
                    rightAreaButton.setStatusText(getAreaLabel(sweeper.getStartRightBtnType(), false));
                }
            }
        } else {
            rightAreaButton.setIcon(getAreaIcon(sweeper.getStartRightBtnType(), true, false));
            rightAreaButton.setStatusText(getAreaLabel(sweeper.getStartRightBtnType(), false));
        }
    }

    /**
     * Picks the start or stop icon for a tag. The isCarpet flag only sets the fallback for a null
     * or unknown tag: carpet for the left button, dinner for the right. Example: "tag_sofa" with
     * enable false gives icon_area_sweep_sofa_stop on either side, while a null tag with isCarpet
     * false and enable true gives icon_area_sweep_dinner_start.
     */
    public int getAreaIcon(String areaType, boolean enable, boolean isCarpet) {
        int icon = isCarpet ? (enable ? R.drawable.icon_area_sweep_carpet_start : R.drawable.icon_area_sweep_carpet_stop) : (enable ? R.drawable.icon_area_sweep_dinner_start : R.drawable.icon_area_sweep_dinner_stop);
        if (TextUtils.equals(areaType, "tag_dinner")) {
            icon = enable ? R.drawable.icon_area_sweep_dinner_start : R.drawable.icon_area_sweep_dinner_stop;
        } else if (TextUtils.equals(areaType, "tag_sofa")) {
            icon = enable ? R.drawable.icon_area_sweep_sofa_start : R.drawable.icon_area_sweep_sofa_stop;
        } else if (TextUtils.equals(areaType, "tag_other")) {
            icon = enable ? R.drawable.icon_area_sweep_other_start : R.drawable.icon_area_sweep_other_stop;
        } else if (TextUtils.equals(areaType, "tag_carpet")) {
            icon = enable ? R.drawable.icon_area_sweep_carpet_start : R.drawable.icon_area_sweep_carpet_stop;
        }
        return icon;
    }

    /**
     * Uses the same fallback rule as getAreaIcon: a null tag with isCarpet true gives
     * area_sweep_carpet_start, while "tag_other" gives area_sweep_other_start on either side.
     */
    public String getAreaLabel(String areaType, boolean isCarpet) {
        String label = isCarpet ? getStringSafe(R.string.area_sweep_carpet_start) : getStringSafe(R.string.area_sweep_dinner_start);
        if (TextUtils.equals(areaType, "tag_dinner")) {
            label = getStringSafe(R.string.area_sweep_dinner_start);
        } else if (TextUtils.equals(areaType, "tag_sofa")) {
            label = getStringSafe(R.string.area_sweep_sofa_start);
        } else if (TextUtils.equals(areaType, "tag_other")) {
            label = getStringSafe(R.string.area_sweep_other_start);
        } else if (TextUtils.equals(areaType, "tag_carpet")) {
            label = getStringSafe(R.string.area_sweep_carpet_start);
        }
        return label;
    }

    /**
     * Computes each remaining fraction, builds the low-level notices and draws the four gauges. A
     * missing config entry leaves its gauge at 0 and adds no notice. Notices are merged into the
     * flipper only while the device is online; the gauges are drawn either way.
     */
    private synchronized void updateConsumablePercent(Map<String, ConsumableInfo> consumableInfoMap, ConsumableMaterial consumableMaterial, boolean cache) {
        if (consumableInfoMap == null || consumableMaterial == null) {
            return;
        }
        Logger.error("setSweeperPercentData serialNumber=" + serialNumber + "   cached=" + cache + "  isNeedAnim=" + needAnim + "  isNeedAnim=" + needAnim + "   consumableInfoMap=" + consumableInfoMap + "  consumableMaterial=" + consumableMaterial);
        float filter = 0f;
        float mainBrush = 0f;
        float sideBrush = 0f;
        float sensors = 0f;
        // This round's notices; the list replaces flipperList further down.
        List<FlipperBean> list = new ArrayList<>();
        ConsumableInfo consumableInfo = consumableInfoMap.get("filter");
        if (consumableInfo != null) {
            // Each gauge compares the device's usage counter with the config lifetime;
            // calcRemainPercent does the rounding.
            filter = calcRemainPercent(consumableMaterial.getFilter(), consumableInfo.getLifeTime());
            Logger.error("setSweeperPercentData filter=" + filter + "  alert=" + consumableInfo.getAlertPercent() + "  serialNumber=" + serialNumber);
            addFlipperItem("type_filter", getString(R.string.home_sweeper_info_filter_remain_tips), filter, consumableInfo.getAlertPercent(), consumableInfo.getType(), getString(R.string.home_sweeper_info_go_bug_txt), list);
        }
        ConsumableInfo mainBrushInfo = consumableInfoMap.get("mainBrush");
        if (mainBrushInfo != null) {
            mainBrush = calcRemainPercent(consumableMaterial.getMainBrush(), mainBrushInfo.getLifeTime());
            Logger.error("setSweeperPercentData mainBrush=" + mainBrush + "  alert=" + mainBrushInfo.getAlertPercent() + "  serialNumber=" + serialNumber);
            addFlipperItem("type_main_brush", getString(R.string.home_sweeper_info_main_brush_remain_tips), mainBrush, mainBrushInfo.getAlertPercent(), mainBrushInfo.getType(), getString(R.string.home_sweeper_info_go_bug_txt), list);
        }
        ConsumableInfo sideBrushInfo = consumableInfoMap.get("sideBrush");
        if (sideBrushInfo != null) {
            sideBrush = calcRemainPercent(consumableMaterial.getSideBrush(), sideBrushInfo.getLifeTime());
            Logger.error("setSweeperPercentData sideBrush=" + sideBrush + "  alert=" + sideBrushInfo.getAlertPercent() + "  serialNumber=" + serialNumber);
            addFlipperItem("type_side_brush", getString(R.string.home_sweeper_info_side_brush_remain_tips), sideBrush, sideBrushInfo.getAlertPercent(), sideBrushInfo.getType(), getString(R.string.home_sweeper_info_go_bug_txt), list);
        }
        ConsumableInfo sensorsInfo = consumableInfoMap.get("sensors");
        if (sensorsInfo != null) {
            sensors = calcRemainPercent(consumableMaterial.getSensors(), sensorsInfo.getLifeTime());
            Logger.error("setSweeperPercentData sensors=" + sensors + "   alert=" + sensorsInfo.getAlertPercent() + "  serialNumber=" + serialNumber);
            // The sensor notice gets the reset action text and the others get the buy text;
            // flipperClickListener branches on the same "type_sensor" id.
            addFlipperItem("type_sensor", getString(R.string.home_sweeper_info_sensor_remain_tips), sensors, sensorsInfo.getAlertPercent(), sensorsInfo.getType(), getString(R.string.home_sweeper_info_reset_txt), list);
        }
        if (presenter.getSweeper() != null && presenter.getSweeper().getOnline() != 0) {
            if (flipperView != null && flipperView.isFlipping()) {
                flipperView.stopFlipping();
            }
            // Only this method's previous notices are swapped out, so the config notices from
            // flipperData stay in place. Flipping is stopped first so the rebuild starts from a
            // still flipper.
            flipperBeans.removeAll(flipperList);
            flipperBeans.addAll(list);
            flipperList = list;
            refreshFlipper();
        }
        // The gauges are passed in the order sensors, main brush, side brush, filter. needAnim
        // turns false afterwards, so later updates redraw without animation.
        sweeperInfoView.setConsumablePercent(needAnim, SweeperStateChecker.isSweeping(presenter.getSweeper()), sensors, mainBrush, sideBrush, filter, accessoriesStatus);
        needAnim = false;
    }

    /**
     * Returns a fraction, where 1 means unused, rather than a percent. used is rounded to whole
     * multiples of 3600 by adding half of it (1800) before the integer division, and the result is
     * subtracted from lifetime. Example: used 270000 and lifetime 100 give (270000+1800)/3600 =
     * 75, then (100-75)/100 = 0.25. Results below 0 are clamped to 0.
     */
    private float calcRemainPercent(int used, int lifetime) {
        float percent = 100.0f;
        try {
            percent = (lifetime - (used + 1800) / 3600) * 1.0f / lifetime;
            if (percent < 0) percent = 0f;
        } catch (Exception e) {
            // Ignore
        }

        return percent;
    }

    /**
     * All notices shown in the flipper: the config notices from flipperData plus the consumable
     * notices from flipperList. refreshFlipper rebuilds the views from this list.
     */
    List<FlipperBean> flipperBeans = new ArrayList<>();
    /**
     * Created on the first refreshFlipper and reused afterwards.
     */
    private LayoutInflater layoutInflater;
    /**
     * Non-null while a dialog opened by this card is showing; its close listener sets the field
     * back to null.
     */
    private BatteryDamageDialog batteryDamageDialog;

    /**
     * Returns true only when it opens a new dialog, which makes the area listener drop the tap. A
     * damage flag other than 1, a null Sweeper or a dialog that is already showing all give false.
     * onSweepInfoChanged also calls it and ignores the result.
     */
    private boolean showBatteryDamageDialog() {
        final Sweeper sweeper = presenter.getSweeper();
        if (sweeper != null) {
            Logger.debug("showBatteryDamageDialog==================" + sweeper.getBatteryDamage());
            if (sweeper.getBatteryDamage() == 1) {
                if (batteryDamageDialog != null && batteryDamageDialog.isDialogShowing()) {
                    return false;
                }

                // The name is the title if one is set; otherwise it is the default sweeper string
                // with the model's long name appended when the mapper knows it.
                // onSweeperTitleChanged builds the same name.
                String sweeperName = getStringSafe(R.string.sweeper_360);
                if (!TextUtils.isEmpty(sweeper.getTitle())) {
                    sweeperName = sweeper.getTitle();
                } else if (!TextUtils.isEmpty(sweeper.getModel())) {
                    String marketName = ProductNameMapper.getInstance().getLongName(sweeper.getModel());
                    if (!TextUtils.isEmpty(marketName))
                        sweeperName += marketName;
                }

                batteryDamageDialog = new BatteryDamageDialog();
                Bundle args = new Bundle();
                args.putString("name", sweeperName);
                args.putInt("isFragmentList", 1);
                batteryDamageDialog.setArguments(args);
                batteryDamageDialog.show(getChildFragmentManager(), "dialog_check_battery_damage_list");
                // The listener is attached after show; closing sets the field to null so a later
                // damage report can open the dialog again.
                batteryDamageDialog.setOnCloseListener(new BatteryDamageDialog.OnCloseListener() {
                    @Override
                    public void onClose() {
                        batteryDamageDialog = null;
                    }
                });
                return true;
            }
        }
        return false;
    }

    /**
     * startSwitch true always starts a total sweep. false toggles instead: pause while sweeping,
     * continue when subState is non-zero, start otherwise. Supported models use startTotalSweep
     * and others startSmartSweep(1). Each path disables the single button and the area button for
     * the current direction and shows a pending text until a command callback runs refreshButtons.
     */
    private void startOrPauseSweep(boolean startSwitch) {
        Sweeper sweeper = presenter.getSweeper();
        if (sweeper != null) {
            operateType = 2;
            if (startSwitch) {
                if (SweeperStateChecker.isSupportedModel(sweeper.getModel())) {
                    presenter.startTotalSweep();
                } else {
                    presenter.startSmartSweep(1);
                }
                startSweepButton.setEnabled(false);
                startSweepButton.setText(R.string.starting_sweep);
                // Direction 1 disables the left button, 2 the right, and any other value the
                // center.
                if (sweeper.getStartBtnDirection() == 1)
                    leftAreaButton.setEnabledState(false);
                else if (sweeper.getStartBtnDirection() == 2)
                    rightAreaButton.setEnabledState(false);
                else
                    centerAreaButton.setEnabledState(false);
                updateLeftButton(sweeper);
                updateRightButton(sweeper);
                updateCenterButton(sweeper);
            } else {
                if (SweeperStateChecker.isSweeping(sweeper)) {
                    presenter.pauseSweep();
                    startSweepButton.setEnabled(false);
                    startSweepButton.setText(R.string.pausing_sweep);// 清扫中点击按钮后显示正在暂停
                    if (sweeper.getStartBtnDirection() == 1)
                        leftAreaButton.setEnabledState(false);
                    else if (sweeper.getStartBtnDirection() == 2)
                        rightAreaButton.setEnabledState(false);
                    else
                        centerAreaButton.setEnabledState(false);
                } else if (sweeper.getSubState() != 0) {
                    presenter.continueSweep();
                    startSweepButton.setEnabled(false);
                    startSweepButton.setText(R.string.starting_sweep);
                    if (sweeper.getStartBtnDirection() == 1)
                        leftAreaButton.setEnabledState(false);
                    else if (sweeper.getStartBtnDirection() == 2)
                        rightAreaButton.setEnabledState(false);
                    else
                        centerAreaButton.setEnabledState(false);
                } else {
                    if (SweeperStateChecker.isSupportedModel(sweeper.getModel())) {
                        presenter.startTotalSweep();
                    } else {
                        presenter.startSmartSweep(1);
                    }
                    startSweepButton.setEnabled(false);
                    startSweepButton.setText(R.string.starting_sweep);// 未清扫中点击按钮后显示正在开始
                    if (sweeper.getStartBtnDirection() == 1)
                        leftAreaButton.setEnabledState(false);
                    else if (sweeper.getStartBtnDirection() == 2)
                        rightAreaButton.setEnabledState(false);
                    else
                        centerAreaButton.setEnabledState(false);
                }
                updateLeftButton(sweeper);
                updateRightButton(sweeper);
                updateCenterButton(sweeper);
            }
        }
    }

    /**
     * Returns the card to the idle icon. If the icon was hidden, the animation was showing, so the
     * info view's outer view is hidden and the animation is stopped and rewound to its first
     * frame. Called while already idle, it only re-applies the visibilities.
     */
    private void showSweepIcon() {
        if (sweepIconView == null) {
            return;
        }
        if (sweeperInfoView != null) {
            sweeperInfoView.setSweepStatus(false);
        }
        boolean dragMode = sweepIconView.getVisibility() == View.VISIBLE ? false : true;
        if (dragMode) {
            sweeperInfoView.setShowOutView(false);
            lottieView.cancelAnimation();
            lottieView.setProgress(0.0f);
        }
        contentMoreView.setVisibility(View.VISIBLE);
        sweepIconView.setVisibility(View.VISIBLE);
        animLayout.setVisibility(View.GONE);
    }

    /**
     * 启动分区清扫
     *
     * @param left 是否为左侧启动
     */
    private void startAreaSweep(boolean left) {
        // operateType 1 means left and 3 means right (2 is set by total sweep). onCommandAnswered reads
        // it to choose the error text for code -2. cmdTaskId pairs that reply with this request.
        operateType = left ? 1 : 3;
        cmdTaskId = UUID.randomUUID().toString();

        // Stat events follow the pressed side's tag; an unknown or null tag sends none.
        Sweeper sweeper = presenter.getSweeper();
        if (sweeper != null) {
            if (left) {
                if (TextUtils.equals(sweeper.getStartLeftBtnType(), "tag_dinner")) {
                    StatReporter.onEventSimple(getContext(), "3066");
                } else if (TextUtils.equals(sweeper.getStartLeftBtnType(), "tag_sofa")) {
                    StatReporter.onEventSimple(getContext(), "3067");
                } else if (TextUtils.equals(sweeper.getStartLeftBtnType(), "tag_other")) {
                    StatReporter.onEventSimple(getContext(), "3068");
                } else if (TextUtils.equals(sweeper.getStartLeftBtnType(), "tag_carpet")) {
                    StatReporter.onEventSimple(getContext(), "3065");
                }
            } else {
                if (TextUtils.equals(sweeper.getStartRightBtnType(), "tag_dinner")) {
                    StatReporter.onEventSimple(getContext(), "3066");
                } else if (TextUtils.equals(sweeper.getStartRightBtnType(), "tag_sofa")) {
                    StatReporter.onEventSimple(getContext(), "3067");
                } else if (TextUtils.equals(sweeper.getStartRightBtnType(), "tag_other")) {
                    StatReporter.onEventSimple(getContext(), "3068");
                } else if (TextUtils.equals(sweeper.getStartRightBtnType(), "tag_carpet")) {
                    StatReporter.onEventSimple(getContext(), "3065");
                }
            }
        }

        // A carpet-tagged button with mop status 1 or 2 shows a notice and sends no command;
        // operateType and cmdTaskId keep the values set above.
        if (checkCarpetMop(sweeper, left)) {
            return;
        }

        // isBreakpoint is set only when the device has a sub-state and the pressed side is the
        // active direction, that is, when resuming that same area.
        boolean isBreakpoint = false;
        if (sweeper != null) {
            if (left && SweeperStateChecker.hasSubState(sweeper) && sweeper.getStartBtnDirection() == 1)
                isBreakpoint = true;
            else if (!left && SweeperStateChecker.hasSubState(sweeper) && sweeper.getStartBtnDirection() == 2)
                isBreakpoint = true;
        }
        String tag = "leftKeypad";
        if (!left) {
            tag = "rightKeypad";
        }
        // Passes the source "listPage", the side's keypad tag, the task id that onCommandAnswered
        // matches against, and the breakpoint flag.
        presenter.startBlockAreaSweep("listPage", null, tag, cmdTaskId, null, isBreakpoint, true);
    }

    // 检查地毯拖布
    private boolean checkCarpetMop(Sweeper sweeper, boolean left) {
        // Returns true and shows a one-button, non-cancelable notice when the pressed side's tag
        // is "tag_carpet" and mop status is 1 or 2; the caller then stops before sending a sweep.
        if (sweeper != null && TextUtils.equals(left ? sweeper.getStartLeftBtnType() : sweeper.getStartRightBtnType(), "tag_carpet")
                && (sweeper.getMopStatus() == 1 || sweeper.getMopStatus() == 2)) {
            new AlertDialogFragment.Builder().message(getStringSafe(R.string.block_area_check_carpet_mop)).showDefaultButtons(false).cancelable(false).confirmText(getStringSafe(R.string.I_know)).clickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ignoreDialogClick(dialog, which);
                }
            }).build().show(getChildFragmentManager(), "dialog_check_carpet_sweep");
            return true;
        }
        return false;
    }

    /**
     * Click handler for that notice; its button has nothing further to do.
     */
    private static void ignoreDialogClick(DialogInterface dialog, int which) {
    }

    /**
     * The area buttons' labels fit at their default size in Chinese; other languages' longer
     * labels use the smaller size.
     */
    private boolean useDefaultTextSize() {
        return Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage());
    }

    @Override
    public void onClick(View v) {
        // The single button always goes through the toggling path; the entry area opens the main
        // page with operate type 0 and no content.
        switch (v.getId()) {
            case R.id.text_start_sweep:
                startOrPauseSweep(false);
                break;
            case R.id.layout_entry:
                openMainPage(0, "");
                break;
        }
    }

    /**
     * A sensor notice resets the sensor directly: it sends "21016" with a JSON object mapping the
     * bean's type to 0 and keeps the returned task id for the toast in onCommandFinished. Any
     * other notice opens the accessories purchase page.
     */
    BaseItemView.OnItemClickListener flipperClickListener = new BaseItemView.OnItemClickListener() {
        @Override
        public void onItemClick(BaseItemView itemView) {
            if (itemView instanceof NoticeView) {
                FlipperBean flipperBean = ((NoticeView) itemView).getNotice();
                if (flipperBean != null) {
                    if ("type_sensor".equals(flipperBean.getMsgId())) {// 传感器提示，点击直接重置
                        JSONObject object = new JSONObject();
                        try {
                            object.put(flipperBean.getType(), 0);
                        } catch (JSONException e) {
                            //ignore
                        }
                        resetSensorTaskId = sendCommand("21016", object.toString());
                    } else {
                        WebLinks.openAccessoriesBuy(getContext(), serialNumber);
                    }
                }
            }
        }
    };

    /**
     * Rebuilds the flipper's children from flipperBeans. An empty list or a detached fragment
     * hides the flipper. The old children are removed just before the first new one is added, so
     * they are cleared only when there is something to replace them. Flipping restarts only for
     * two or more notices; a single notice stays still.
     */
    private synchronized void refreshFlipper() {
        if (flipperView != null && flipperView.isFlipping()) {
            flipperView.stopFlipping();
        }
        if (flipperBeans.size() == 0 || getContext() == null) {
            flipperView.setVisibility(View.GONE);
            return;
        }
        if (flipperView.getVisibility() != View.VISIBLE) {
            flipperView.setVisibility(View.VISIBLE);
        }
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(getContext());
        }
        for (int i = 0; i < flipperBeans.size(); i++) {
            FlipperBean flipperBean = flipperBeans.get(i);
            // Inflated with the flipper as parent for its layout params but not attached; addView
            // attaches it.
            View view = layoutInflater.inflate(R.layout.item_sweeper_info_flipper, flipperView, false);
            BaseItemView itemView = new NoticeView(view, flipperBean, flipperClickListener);
            if (i == 0) {
                flipperView.removeAllViews();
            }
            flipperView.addView(itemView.getView());
        }
        if (flipperBeans.size() > 1) {
            flipperView.startFlipping();
        }
    }

    /**
     * Handles the four local broadcast actions registered in onViewCreated: material usage, new
     * config notices, push reconnect and accessories status.
     */
    BroadcastReceiver sweeperReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.error("SweeperInfoFragment onReceive(context=" + context + ", intent=" + intent + ")");

            if ("com.qihoo.smarthome.sweeper.CONSUMABLE_MATERIAL".equals(intent.getAction())) {
                String sn = intent.getStringExtra("sn");
                String type = intent.getStringExtra("type");
                // Material is accepted only for this card's serial, with the view bound, the
                // config loaded and a type of "get" or "set". It is cached before drawing so
                // loadCachedConsumables can show it next time.
                if (TextUtils.equals(sn, serialNumber) && sweeperInfoView != null && consumableInfoMap != null
                        && (TextUtils.equals(type, "get") || TextUtils.equals(type, "set"))) {
                    consumableMaterial = (ConsumableMaterial) intent.getSerializableExtra("data");
                    Logger.error("SweeperInfoFragment serialNumber=" + serialNumber + "   consumableMaterial=" + consumableMaterial);

                    XCCacheManager.getInstance(getContext()).put("consumableMaterial_" + serialNumber, consumableMaterial);
                    updateConsumablePercent(consumableInfoMap, consumableMaterial, false);
                }
            } else if ("com.qihoo.smarthome.ACTION_HOME_COMMON_CONFIG_RESULT_FLIPPER".equals(intent.getAction())) {
                List<FlipperBean> list = (List<FlipperBean>) intent.getSerializableExtra("flipperData");
                Logger.error("SweeperInfoFragment flipperData=" + list);
                // An empty or missing list leaves the current notices as they are. Otherwise the
                // previous config notices are swapped for the new ones, and the consumable notices
                // are kept.
                if (list != null && list.size() > 0 && flipperBeans != null) {

                    if (flipperData != null && flipperView.isFlipping()) {
                        flipperView.stopFlipping();
                    }
                    if (flipperData != null) {
                        flipperBeans.removeAll(flipperData);
                    }
                    flipperBeans.addAll(list);
                    flipperData = list;
                    refreshFlipper();
                }
            } else if ("com.qihoo.smarthome.global.push.connected.ACTION".equals(intent.getAction())) {
                // Without any material yet, a reconnect repeats the config fetch, which in turn
                // sends the device command again.
                if (consumableMaterial == null) {
                    loadConsumableInfo();
                }
            } else if ("com.qihoo.smarthome.ACTION_HOME_COMMON_ACCESSORIES_INFO".equals(intent.getAction())) {
                // This local shadows the field. The field is written only when the two differ, so
                // the view update runs only on a change.
                boolean accessoriesStatus = SweeperPrefs.isAccessoriesInfoStatus(getContext());
                Logger.error("SweeperInfoFragment accessoriesInfoStatus=" + accessoriesStatus);
                if (sweeperInfoView != null) {
                    if (SweeperInfoFragment.this.accessoriesStatus != accessoriesStatus) {
                        SweeperInfoFragment.this.accessoriesStatus = accessoriesStatus;
                        sweeperInfoView.updateAccessoriesStatus(SweeperInfoFragment.this.accessoriesStatus);
                    }
                }
            }
        }
    };

    /**
     * Adds a notice when the remaining fraction, as a truncated percent, is below the alert
     * percent; the text is a format string that receives that percent. Example: 0.25 gives 25,
     * which is added for alert 30 and skipped for alert 25 or 20. A null list adds nothing.
     */
    private void addFlipperItem(String type, String text, float value, float alert, String _type, String action, List<FlipperBean> list) {
        if(list!=null){
            int percent = (int) (value * 100);
            if (percent < alert) {
                list.add(new FlipperBean(type, String.format(Locale.getDefault(), text, percent), _type, action));
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered with each view, as onDestroyView releases both, so a recreated view gets updates again.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qihoo.smarthome.sweeper.CONSUMABLE_MATERIAL");
        filter.addAction("com.qihoo.smarthome.ACTION_HOME_COMMON_CONFIG_RESULT_FLIPPER");
        filter.addAction("com.qihoo.smarthome.global.push.connected.ACTION");
        filter.addAction("com.qihoo.smarthome.ACTION_HOME_COMMON_ACCESSORIES_INFO");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(sweeperReceiver, filter);
        // Read before the presenter starts, so the first gauge drawing uses the current
        // preference.
        accessoriesStatus = SweeperPrefs.isAccessoriesInfoStatus(getContext());
        if (presenter != null) {
            // The presenter is started with onCreate, initData and then loadData; onDestroyView
            // ends it with presenter.onDestroy.
            presenter.onCreate();
            presenter.initData();
            presenter.loadData();
            needAnim = true;
            onSweeperTitleChanged();
            // Cleared first so a recreated view doesn't add the argument notices twice; they show
            // once refreshFlipper next runs.
            if (flipperData != null && flipperData.size() > 0) {
                flipperBeans.clear();
                flipperBeans.addAll(flipperData);
            }

            // Draws any cached levels first, then starts the config fetch.
            loadCachedConsumables();
        }
    }

    @Override
    public void onSweepAnimStatusChanged() {
        // While sweeping, the icon and the more-arrow are hidden and the animation layer is shown;
        // the outer view is shown only when switching over from the icon. When not sweeping, the
        // card goes back through showSweepIcon.
        super.onSweepAnimStatusChanged();
        Sweeper sweeper = presenter.getSweeper();
        if (sweeper == null) {
            return;
        }
        Logger.error("onSweepAnimStatusChanged sn=" + serialNumber + "   status=" + lottieView.isAnimating() + "  sweeper=" + sweeper);
        if (SweeperStateChecker.isSweeping(sweeper)) {
            if (sweepIconView.getVisibility() == View.VISIBLE) {
                sweeperInfoView.setShowOutView(true);
            }
            contentMoreView.setVisibility(View.GONE);
            sweepIconView.setVisibility(View.GONE);
            animLayout.setVisibility(View.VISIBLE);
        } else {
            showSweepIcon();
        }
    }

    @Override
    public void onSweeperTitleChanged() {
        // Role 1 shows the name without a flag; any other role draws icon_sweeper_share_flag after
        // the name. A null Sweeper leaves the name unchanged.
        Sweeper sweeper = presenter.getSweeper();
        if (sweeper != null) {
            String title = sweeper.getTitle();
            if (!TextUtils.isEmpty(title)) {
                nameView.setText(title);
            } else {
                String sweeperName = getStringSafe(R.string.sweeper_360);
                if (!TextUtils.isEmpty(sweeper.getModel())) {
                    String marketName = ProductNameMapper.getInstance().getLongName(sweeper.getModel());
                    if (!TextUtils.isEmpty(marketName))
                        sweeperName += marketName;
                }
                nameView.setText(sweeperName);
            }
            if (sweeper.getRole() == 1) {
                nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                Drawable flag = getResources().getDrawable(R.drawable.icon_sweeper_share_flag);
                nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, flag, null);
            }
        }
    }

    @Override
    public void onSweepStatusChanged() {
        // Status text first, then buttons, so both reflect the same Sweeper snapshot.
        Sweeper sweeper = presenter.getSweeper();
        if (sweeper != null) {
            Logger.error("onSweepStatusChanged sn=" + serialNumber + "  sweeper=" + sweeper);
            updateSweepStatus(sweeper);
            refreshButtons();
        }
    }

    @Override
    public void onCommandSent(String cmd, String taskid) {
        // Only logs; the buttons are disabled where the command is issued.
        Logger.error("onSendCmdStart(cmd=" + cmd + ", taskid=" + taskid + ")");
    }

    @Override
    public void onCommandTimeout(String cmd, String taskid) {
        // Re-evaluates the buttons, which stay disabled only while the presenter still reports the
        // start or pause command as pending.
        Logger.debug("onSendCmdTimeout(cmd=" + cmd + ", taskid=" + taskid + ")");

        refreshButtons();
    }

    @Override
    public void onOnlineStatusChanged() {
        // Enables or disables every button by the online flag. Offline shows the offline text and
        // returns the card to the idle icon. refreshButtons runs last, after the Sweeper check,
        // and handles a null Sweeper itself.
        Logger.error("onOnline()");
        Sweeper sweeper = presenter.getSweeper();
        if (sweeper != null) {
            int online = sweeper.getOnline();
            startSweepButton.setEnabled(online != 0);
            centerAreaButton.setEnabledState(online != 0);
            leftAreaButton.setEnabledState(online != 0);
            rightAreaButton.setEnabledState(online != 0);
            if (online != 0) {
                Logger.error("onOnline()---->true");
                updateSweepStatus(sweeper);
                sweeperInfoView.setOffLine(false);
            } else {
                Logger.error("onOnline()---->false");
                stateText.setText(R.string.device_offline);
                sweeperInfoView.setOffLine(true);
                showSweepIcon();
            }
            // State 3 is passed as the charging flag for the battery icon.
            updateBatteryUse(sweeper.getBatteryUse(), sweeper.getState() == 3);
        }
        refreshButtons();
    }

    @Override
    public void onSweepInfoChanged() {
        // Any change to the sweep info may carry the damage flag, so the dialog check runs here as
        // well as on area taps.
        showBatteryDamageDialog();
    }

    @Override
    public void onBatteryUseChanged() {
        // Status text is refreshed together with the battery, since it can also change with the
        // battery level.
        Sweeper sweeper = presenter.getSweeper();
        Logger.error("onBatteryUseChanged sn=" + serialNumber + "  sweeper=" + sweeper);
        if (sweeper != null) {
            updateSweepStatus(sweeper);
            updateBatteryUse(sweeper.getBatteryUse(), sweeper.getState() == 3);
        }
    }

    @Override
    public void onCommandFinished(String cmd, ErrorInfo errorInfo, String taskID) {
        // The toast appears only for the reset this card sent, matched by task id.
        super.onCommandFinished(cmd, errorInfo, taskID);
        if ("21016".equals(cmd) && taskID.equals(resetSensorTaskId)) {
            ToastUtils2.show(getContext(), getString(R.string.reset_sensor_successed), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Needs a non-null Sweeper from the presenter. Routes to "main_c60" for supported models and
     * "main" otherwise, passing serial, operate type and content; onCommandAnswered uses 1000 with
     * a message and 1001 without one.
     */
    private void openMainPage(final int operateType, String operateContent) {
        String model = presenter.getSweeper().getModel();
        Bundle bundle = new Bundle();
        bundle.putString("sn", serialNumber);
        bundle.putInt("operateType", operateType);
        bundle.putString("operateContent", operateContent);
        FragmentsActivity.startFragment2(getContext(), SweeperStateChecker.isSupportedModel(model) ? "main_c60" : "main", bundle);
    }

    @Override
    public void onCommandFailed(String cmd, int errorCode, String errorMsg, String taskid) {
        // A failed command releases the pending state, so the buttons are rebuilt.
        Logger.error("onSendCmdFaild(cmd=" + cmd + ", code=" + errorCode + ", msg=" + errorMsg + ", taskid=" + taskid + ")");

        refreshButtons();
    }

    @Override
    public void onCommandAnswered(String cmd, String info, String taskid) {
        // Every answer refreshes the buttons. Composite "30000" replies are scanned for "21032"
        // entries, and a "code" of -1 or -2 acts only when the task id is the one saved by
        // startAreaSweep, which is then cleared. -1 opens the main page with type 1001; -2 opens
        // it with type 1000 and a message chosen by the pressed side's tag. Parse errors and null
        // data in the payload are swallowed.
        Logger.debug("onResponse(cmd=" + cmd + ", data=" + PushHead.cutString(info) + ", taskid=" + taskid + ")");

        refreshButtons();

        if (TextUtils.equals(cmd, "30000")) {
            try {
                CompositeResult compositeResult = gson.fromJson(info, CompositeResult.class);
                if (compositeResult != null) {
                    List<SweeperProtocol> protocols = compositeResult.getCmds();
                    if (protocols != null) {
                        for (SweeperProtocol p : protocols) {
                            if (TextUtils.equals(p.getInfoType(), "21032")) {
                                int code = AppUtils.getJsonInt(p.getData().toString(), "code");
                                if (code == -1 && TextUtils.equals(taskid, cmdTaskId)) {
                                    cmdTaskId = null;
                                    openMainPage(1001, "");
                                } else if (code == -2 && TextUtils.equals(taskid, cmdTaskId)) {
                                    cmdTaskId = null;
                                    // Default message, kept when operateType isn't an area side or
                                    // the tag is unknown.
                                    String content = getStringSafe(R.string.block_sweep_no_carpet);
                                    Sweeper sweeper = presenter.getSweeper();
                                    // 不同的按钮，不同的提示
                                    if (operateType == 1 && sweeper != null) {
                                        if (TextUtils.equals(sweeper.getStartLeftBtnType(), "tag_dinner")) {
                                            content = getStringSafe(R.string.block_sweep_no_dinner);
                                        } else if (TextUtils.equals(sweeper.getStartLeftBtnType(), "tag_sofa")) {
                                            content = getStringSafe(R.string.block_sweep_no_sofa);
                                        } else if (TextUtils.equals(sweeper.getStartLeftBtnType(), "tag_other")) {
                                            content = getStringSafe(R.string.block_sweep_no_other);
                                        } else if (TextUtils.equals(sweeper.getStartLeftBtnType(), "tag_carpet")) {
                                            content = getStringSafe(R.string.block_sweep_no_carpet);
                                        }
                                    } else if (operateType == 3 && sweeper != null) {
                                        if (TextUtils.equals(sweeper.getStartRightBtnType(), "tag_dinner")) {
                                            content = getStringSafe(R.string.block_sweep_no_dinner);
                                        } else if (TextUtils.equals(sweeper.getStartRightBtnType(), "tag_sofa")) {
                                            content = getStringSafe(R.string.block_sweep_no_sofa);
                                        } else if (TextUtils.equals(sweeper.getStartRightBtnType(), "tag_other")) {
                                            content = getStringSafe(R.string.block_sweep_no_other);
                                        } else if (TextUtils.equals(sweeper.getStartRightBtnType(), "tag_carpet")) {
                                            content = getStringSafe(R.string.block_sweep_no_carpet);
                                        }
                                    }

                                    openMainPage(1000, content);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                //ignore
            }
        }
    }

    /**
     * Supported models show the badges when such tasks exist (hasDoNotDisturbTask, hasTimerTask);
     * other models use the inDoNotDisturbTask and inTimerTask checks instead.
     */
    private void updateTaskStatus(Sweeper mSweeper) {
        if(mSweeper != null && timerStatusView !=null&& getContext() != null){
            if (SweeperStateChecker.isSupportedModel(mSweeper.getModel())) {
                doNotDisturbView.setVisibility(mSweeper.hasDoNotDisturbTask() ? View.VISIBLE : View.GONE);
                timerStatusView.setVisibility(mSweeper.hasTimerTask() ? View.VISIBLE : View.GONE);
            } else {
                doNotDisturbView.setVisibility(mSweeper.inDoNotDisturbTask() ? View.VISIBLE : View.GONE);
                timerStatusView.setVisibility(mSweeper.inTimerTask() ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Tears down in reverse of setup: presenter, pending commands, view resources, animation, then
     * the receiver, both registered again in onViewCreated.
     */
    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (disposables != null) {
            disposables.clear();
        }
        if (sweeperInfoView != null) {
            sweeperInfoView.release();
        }
        if (lottieView != null) {
            // Listeners come off before the cancel, so cancelling doesn't run the min-progress
            // reset on a view being torn down.
            lottieView.removeAllAnimatorListeners();
            if (lottieView.isAnimating()) {
                lottieView.cancelAnimation();
                lottieView.clearAnimation();
            }
        }
        // LocalBroadcastManager needs a context, so unregistering is skipped once the fragment is
        // detached.
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(sweeperReceiver);
        }
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void updateBatteryUse(int state, boolean charging) {
        // The clamped level is shown as text, so 85 becomes "85%", and the icon is chosen from the
        // level and the charging flag.
        state = BatteryIconResolver.clampBattery(state);
        batteryText.setText(String.format(Locale.getDefault(), "%d%%", state));
        batteryIcon.setImageResource(BatteryIconResolver.getBatteryIcon(state, charging));
    }

    /**
     * The first matching condition sets the text: in-dust extended status, then quick map
     * building, then relocating, then deep cleaning. Otherwise the Sweeper's own state description
     * is used, in its C60 form for supported models.
     */
    private void updateSweepStatus(Sweeper sweeper) {
        Logger.error("updateSweepStatus sn=" + serialNumber + "  sweeper=" + sweeper);
        if (sweeper == null) {
            return;
        }

        if (TextUtils.equals(sweeper.getExtendStatus(), "inDust")) {
            stateText.setText(getStringSafe(R.string.extend_status_in_dust));
        } else if (sweeper.getQuicklyMap() == 1) {
            stateText.setText(getStringSafe(R.string.quickly_map_building));
        } else if (sweeper.getRelocatingFlag() == 1) {
            stateText.setText(getStringSafe(R.string.relocation));
        } else if (sweeper.isDeepCleaning()) {
            stateText.setText(getStringSafe(R.string.deep_cleaning));
        } else {
            boolean support = SweeperStateChecker.isSupportedModel(sweeper.getModel());
            if (support) {
                stateText.setText(sweeper.getStateDescC60(getContext()));
            } else {
                stateText.setText(sweeper.getStateDesc(getContext()));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
