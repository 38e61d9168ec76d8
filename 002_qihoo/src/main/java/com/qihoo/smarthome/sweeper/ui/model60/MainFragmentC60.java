/*
 * Drives the main control screen for one sweeper, identified by sn. onCreateView binds the views
 * and helper panels, and onViewCreated creates a SweeperController that queries the device and
 * reports back through the overridden callbacks (updateStatus, onResponse, onEvent, onOnline,
 * onCommandResult and others), which refresh the mode tabs, animation, control panel and status
 * panels. User taps reach the controller through onClick, the control-panel toggle listener and
 * the more-options menu, with a confirmation dialog whenever the device reports state 1. Mutable
 * fields such as pointCleanStyle, sweepCount, lastSubState, the set-by-user flags and
 * panelCollapsed carry choices between these callbacks. onDestroyView releases the controller and
 * unregisters the receiver and preference listener that onViewCreated registered.
 */
package com.qihoo.smarthome.sweeper.ui.model60;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.qihoo.common.util.Logger;
import com.qihoo.common.widget.TextButton;
import com.qihoo.common.widget.ToastUtil;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.common.DeviceNameManager;
import com.qihoo.smarthome.sweeper.common.PromptDialogFragment;
import com.qihoo.smarthome.sweeper.common.StatUtils;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.control.SweeperMessageStore;
import com.qihoo.smarthome.sweeper.control.UpdateManager;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
import com.qihoo.smarthome.sweeper.mapview.SweeperController;
import com.qihoo.smarthome.sweeper.net.entity.OTAInfo;
import com.qihoo.smarthome.sweeper.service.SweeperErrorHandler;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;
import com.qihoo.smarthome.sweeper.ui.SweeperFragment;
import com.qihoo.smarthome.sweeper.ui.controls.ButtonHolder;
import com.qihoo.smarthome.sweeper.ui.controls.GuideView;
import com.qihoo.smarthome.sweeper.ui.controls.ImageButtonItem;
import com.qihoo.smarthome.sweeper.ui.controls.SweepModeTabs;
import com.qihoo.smarthome.sweeper.ui.controls.SweeperStatusPanel;
import com.qihoo.smarthome.sweeper.ui.controls.TipView;
import com.qihoo.smarthome.sweeper.ui.web.WebViewActivity;
import com.qihoo.smarthome.sweeper.util.PrefsHelper;

/**
 * Acts as click listener for the views bound in onPlusClick and as select listener for moreButton,
 * whose taps arrive in onButtonClick.
 */
public class MainFragmentC60 extends SweeperFragment
        implements View.OnClickListener, ButtonHolder.OnSelectListener{
    private View sweepMethodBar;
    private TextButton countButton;
    private TextButton spiralButton;
    private TextButton hShapedButton;
    private View mainStatusBar;
    private TextButton remoteControlButton;
    private ImageView moreImage;
    private View grayBgView;
    private TextView sweeperNameText;
    private TextView tipsText;
    SweepModeTabs sweepModeBar;
    SweepModeMenu sweepModeMenu;
    SweepControlPanel controlBar;
    private View moreContainer;
    private View loadingView;
    /**
     * Created in onViewCreated and released in onDestroyView, so it is null only before the view
     * exists; pushReceiver checks for null anyway.
     */
    SweeperController controller;

    private View controlBarView;
    private ImageButtonItem moreButton;
    private View shareButton;

    /**
     * Built with the fragment itself, so it already exists when onPlusClick hands it the animation
     * view.
     */
    private SweepAnimationController animationHolder = new SweepAnimationController();
    private TipView popupTips;
    private GuideView pointSweepView;
    private View titleBar;
    private SweeperStatusPanel promptBar;
    private SweepInfoPanel batteryBar;

    /**
     * Receives item taps from the child MoreOptionFragmentC60; tags other than the two checked are
     * ignored.
     */
    private MoreOptionFragmentC60.OnItemClickListener moreOptionListener  = new MoreOptionFragmentC60.OnItemClickListener(){

        @Override
        public void onMenuItemClick(String tag, int position) {
            if(TextUtils.equals(tag, "sweep_plan")){
                Bundle args = new Bundle();
                args.putString("sn", sn);
                args.putString("model", controller.getSweeper().getModel());
                FragmentsActivity.startFragment(getContext(), "sweep_plan",
                        args);
            }else if(TextUtils.equals(tag, "general_setting")){
                Sweeper sweeper = controller.getSweeper();
                Bundle args = new Bundle();
                args.putString("sn", sn);
                args.putString("model", sweeper.getModel());
                args.putInt("mopStatus", sweeper.getMopStatus());
                // Request code 1001 must match the check in onActivityResult, which unbinds the
                // device when the settings screen returns RESULT_OK.
                FragmentsActivity.startFragmentForResult(MainFragmentC60.this,
                        "general_setting", args, 1001);
            }
        }
    };
    /**
     * Filled in onViewCreated; the forbid-area tips branch of onClick reads its mop fields.
     */
    private SweeperSupport mSweeperSupport;

    /**
     * Watches the shared preference keyed by sn plus "_has_update" (for sn "X1" the key is
     * "X1_has_update") and re-reads the flag through PrefsHelper to show or hide the red dot on
     * moreButton.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener
            preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            if (TextUtils.equals(key, sn + "_has_update")) {
                moreButton.setRedDotVisible(PrefsHelper.hasUpdate(getContext(), sn));
            }
        }
    };

    /**
     * Registered in onViewCreated for the push-connected action only, and unregistered in
     * onDestroyView.
     */
    BroadcastReceiver pushReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.error("action=" + action);
            if(TextUtils.equals(action, "com.qihoo.smarthome.global.push.connected.ACTION")){
                if(controller != null){
                    controller.onPushConnected();
                }
            }
        }
    };

    /**
     * Builds an Intent with the checkPushService action and hands it to the instance obtained from
     * b.a for this context, before any view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.error("onCreate()");
        super.onCreate(savedInstanceState);
        com.qihoo360.replugin.loader.b.a broadcastManager = com.qihoo360.replugin.loader.b.a.a(getContext());
        Intent intent = new Intent("com.qihoo.smarthome.global.checkPushService");
        com.qihoo360.replugin.loader.b.a.a(broadcastManager, intent);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Logger.error("onCreateView()");
        View rootView = inflater.inflate(R.layout.fragment_main_c60, container, false);
        // onPlusClick binds every view and helper object used later, so it has to run before
        // onViewCreated touches them.
        onPlusClick(rootView);
        // Posted rather than called directly: moreContainer reports a height of zero until layout,
        // and the panel needs its measured height to be pushed fully below its resting place.
        rootView.post(this::resetPanel);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.error("onViewCreated()");
        // init, start and queryStatus run in this order on a new controller for each view
        // lifetime; status callbacks may start arriving after queryStatus.
        controller = new SweeperController(sn, this);
        controller.init();
        controller.start();
        controller.queryStatus();

        mSweeperSupport = SweeperManager.querySweeperSupport(sn);
        sweepModeMenu.setMaxModeVisible(true);
        // A pending update both lights the red dot and may offer a firmware update dialog through
        // openAddDeviceSelect.
        if(PrefsHelper.hasUpdate(getContext(), sn)){
            moreButton.setRedDotVisible(true);
            openAddDeviceSelect();
        }else{
            moreButton.setRedDotVisible(false);
        }
        PrefsHelper.getDefaultPrefs(getContext())
                .registerOnSharedPreferenceChangeListener(preferenceListener);
        Bundle args = new Bundle();
        args.putString("sn", sn);
        args.putString("model", controller.getSweeper().getModel());
        // The child menu receives the same sn and model, and its taps come back through
        // moreOptionListener.
        MoreOptionFragmentC60 fragmentC50 = new MoreOptionFragmentC60();
        fragmentC50.setArguments(args);
        fragmentC50.setOnItemClickListener(moreOptionListener);
        // commitAllowingStateLoss lets the transaction go through even if the fragment state has
        // already been saved, instead of throwing.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.layout_more_container, fragmentC50)
                .commitAllowingStateLoss();

        getContext().registerReceiver(pushReceiver,
                new IntentFilter("com.qihoo.smarthome.global.push.connected.ACTION"));
        // The charging-pile tip has no timeout; it stays until tapped, and the tap handler clears
        // the flag so the tip is not shown again.
        boolean alwaysNeedPower =
                PrefsHelper.isChargingPieAlwaysNeedPower(getContext(), sn);
        if(alwaysNeedPower){
            popupTips.showTipNoTimeout(getStringById(R.string.permanent_tips_for_charging_piles),
                    this::dismissChargingTips);
        }
    }

    /**
     * Hides the tip and stores false, so later calls to onViewCreated skip the tip.
     */
    private void dismissChargingTips(View view) {
        popupTips.hide();
        PrefsHelper.setChargingPieAlwaysNeedPower(getContext(), sn, false);
    }

    /**
     * Changed by the style buttons, or copied from the device in updateAnimationState while
     * styleSetByUser is false; sent with startAreaSweep.
     */
    int pointCleanStyle = 0; // 0: spiral, 1: H-shaped
    /**
     * Only 1 or 2: the count button toggles between them and updateSweepCount maps device counts
     * onto them.
     */
    int sweepCount = 1;

    /**
     * Back first closes the mode menu, then an expanded more panel; false lets the host handle
     * back when neither is open.
     */
    @Override
    public boolean isHandlingBack() {
        if(sweepModeMenu.isShowing()){
            sweepModeMenu.hide();
            return true;
        }
        if (!panelCollapsed) {
            togglePanel();
            return true;
        }
        return false;
    }

    /**
     * Undoes what onViewCreated set up: receiver, controller, tip timer and preference listener
     * are all released before the view goes away.
     */
    @Override
    public void onDestroyView() {
        Logger.error("onDestroyView()");
        getContext().unregisterReceiver(pushReceiver);
        controller.release();
        popupTips.cancelTimer();
        PrefsHelper.getDefaultPrefs(getContext())
                .unregisterOnSharedPreferenceChangeListener(preferenceListener);
        super.onDestroyView();
    }

    private void onPlusClick(View rootView) {
        rootView.findViewById(R.id.button_back).setOnClickListener(this);
        LottieAnimationView animationView = (LottieAnimationView)
                rootView.findViewById(R.id.animation_view);
        animationHolder.setAnimationView(animationView);

        grayBgView = rootView.findViewById(R.id.view_gray_bg);
        grayBgView.setOnClickListener(this);

        loadingView = rootView.findViewById(R.id.layout_rotate_map_loading);
        moreContainer = rootView.findViewById(R.id.layout_more_container);

        shareButton = rootView.findViewById(R.id.button_share);
        shareButton.setOnClickListener(this);
        // INVISIBLE rather than GONE, so the button still takes up its place in the layout.
        shareButton.setVisibility(View.INVISIBLE);

        tipsText = (TextView) rootView.findViewById(R.id.text_tips);

        remoteControlButton = (TextButton) rootView.findViewById(R.id.text_remote_control);
        remoteControlButton.setOnClickListener(this);

        spiralButton = (TextButton) rootView.findViewById(R.id.text_sweep_spiral_shaped);
        spiralButton.setOnClickListener(this);

        hShapedButton = (TextButton) rootView.findViewById(R.id.text_sweep_h_shaped);
        hShapedButton.setOnClickListener(this);

        countButton = (TextButton) rootView.findViewById(R.id.text_sweep_count);
        countButton.setOnClickListener(this);

        sweepMethodBar = rootView.findViewById(R.id.layout_sweep_method_bar);
        mainStatusBar = rootView.findViewById(R.id.layout_main_status_bar);

        controlBarView = rootView.findViewById(R.id.layout_control_bar);
        // TipView and GuideView wrap sub-layouts of the root; popupTips serves offline, error and
        // charging tips.
        popupTips = new TipView(rootView.findViewById(R.id.layout_popup_tips));
        pointSweepView = new GuideView(rootView.findViewById(R.id.layout_point_sweep));

        titleBar = rootView.findViewById(R.id.layout_title_bar);
        sweeperNameText = (TextView) rootView.findViewById(R.id.text_sweeper_name);
        sweeperNameText.setOnClickListener(this);

        // The room tab is labelled as edge sweep and the area tab as partial sweep; the tab ids
        // are checked in onClick through sweepModeBar.
        sweepModeBar = new SweepModeTabs(sweepMethodBar, this);
        sweepModeBar.setRoomSweepText(getString(R.string.edge_sweep));
        sweepModeBar.setTotalSweepText(getString(R.string.total_sweep));
        sweepModeBar.setAreaSweepText(getString(R.string.partial_sweep));
        promptBar = new SweeperStatusPanel(rootView.findViewById(R.id.layout_prompt_bar));
        batteryBar = new SweepInfoPanel(mainStatusBar);
        // buttonListener is a field initialised when the fragment is constructed, so it is
        // non-null by the time this panel receives it.
        controlBar = new SweepControlPanel(controlBarView, buttonListener);

        // The menu calls startSweep with the index of the chosen mode.
        sweepModeMenu = new SweepModeMenu(rootView.findViewById(R.id.layout_sweep_mode_menu),
                this::startSweep);
        moreButton = new ImageButtonItem(rootView.findViewById(R.id.layout_more),
                R.drawable.button_more_normal_v3, getString(R.string.more), this);
        // The icon inside moreButton; animatePanel rotates it while the panel moves.
        moreImage = (ImageView) moreButton.getView().findViewById(R.id.image_button);
    }

    /**
     * Switches the control panel to its silence button, sends the chosen mode index to the device
     * and closes the menu.
     */
    final void startSweep(int index) {
        controlBar.showSilenceButton();
        controller.setSweepMode(index);
        sweepModeMenu.hide();
    }

    @Override
    @SuppressLint("CheckResult")
    public void onResume() {
        super.onResume();
        Logger.error("onResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Fixed ids are handled by the switch; tab ids belong to SweepModeTabs, so a tab tap matches
     * no case and is handled by the if chain after it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_back: {
                finishActivity();
                break;
            }
            case R.id.text_forbid_area_tips: {
                Bundle args = new Bundle();
                args.putString("model", controller.getSweeper().getModel());
                args.putInt("mop", mSweeperSupport.getMop());
                args.putInt("mopBanArea", mSweeperSupport.getMopBanArea());
                PromptDialogFragment fragment = new PromptDialogFragment();
                fragment.setArguments(args);
                fragment.show(getChildFragmentManager(), "dialog_prompt_forbid_area_tips");
                break;
            }
            // Opens the remote control only when online equals 1; any other online value shows the
            // offline toast, and a null sweeper does nothing.
            case R.id.text_remote_control:{
                Sweeper sweeper = controller.getSweeper();
                if(sweeper != null){
                    int online = sweeper.getOnline();
                    if(online == 1){
                        Bundle args = new Bundle();
                        args.putString("sn", sn);
                        RemoteControlFragmentC60 fragment = new RemoteControlFragmentC60();
                        fragment.setArguments(args);
                        fragment.show(getChildFragmentManager(), "remote_control_dialog_fragment");
                    }else{
                        ToastUtil.show(getContext(),
                                R.string.error_device_offline_retry_later,
                                Toast.LENGTH_LONG);
                    }
                }
                break;
            }
            case R.id.view_gray_bg:{
                togglePanel();
                break;
            }
            // Marks the count as user-chosen so updateSweepCount no longer overwrites it from
            // device reports.
            case R.id.text_sweep_count:{
                sweepCountSetByUser = true;
                if(sweepCount == 1){
                    sweepCount = 2;
                }else{
                    sweepCount = 1;
                }
                updateSweepCountIcon(sweepCount);
                break;
            }
            case R.id.text_sweep_spiral_shaped: {//螺旋
                styleSetByUser = true;
                pointCleanStyle = 0;
                updateSweepStyleTab(pointCleanStyle);
                animationHolder.setPointSweepActive(false);
                break;
            }
            case R.id.text_sweep_h_shaped:{//H 型
                styleSetByUser = true;
                pointCleanStyle = 1;
                updateSweepStyleTab(pointCleanStyle);
                animationHolder.setRectSweepActive(false);
                // The H-shaped guide appears once: its flag is read and then cleared before the
                // guide is shown.
                if (PrefsHelper.isPointSweepGuideFlag(getContext(), pointCleanStyle)) {
                    PrefsHelper.setPointSweepGuideFlag(getContext(), pointCleanStyle, false);
                    pointSweepView.showAreaSweep();
                }
                break;
            }
        }

        // Only a tap on a tab that is not already selected does anything. Offline shows a toast;
        // in state 1 a dialog asks before pausing and switching; otherwise only the UI switches
        // mode.
        if (sweepModeBar.isRoomSweepId(view.getId()) && !sweepModeBar.isRoomSweepSelected()){
            if(isDeviceOnline()){
                Sweeper sweeper = controller.getSweeper();
                if (sweeper != null && sweeper.getState() == 1) {
                    new AlertDialogFragment.AlertDialogBuilder()
                            .message(getStringById(R.string.switch_room_sweep_pause_current_sweeping_tips_c50))
                            .clickListener(this::onSwitchToRoomConfirm)
                            .build()
                            .show(getChildFragmentManager(), "dialog_switch_sweep_method_tips");
                }else{
                    setRoomMode();
                }
            }
        } else if (sweepModeBar.isTotalSweepId(view.getId()) && !sweepModeBar.isTotalSweepSelected()){
            if(isDeviceOnline()) {
                Sweeper sweeper = controller.getSweeper();
                if (sweeper != null && sweeper.getState() == 1) {
                    new AlertDialogFragment.AlertDialogBuilder()
                            .message(getStringById(R.string.switch_total_sweep_pause_current_sweeping_tips_c50))
                            .clickListener(this::onSwitchToTotalConfirm)
                            .build()
                            .show(getChildFragmentManager(), "dialog_switch_sweep_method_tips");
                }else{
                    setTotalMode();
                }
            }
        } else if (sweepModeBar.isAreaSweepId(view.getId()) && !sweepModeBar.isAreaSweepSelected()
                && isDeviceOnline()){
            Sweeper sweeper = controller.getSweeper();
            if (sweeper != null && sweeper.getState() == 1){
                new AlertDialogFragment.AlertDialogBuilder()
                        .message(getStringById(R.string.switch_area_sweep_pause_current_sweeping_tips_c50))
                        .clickListener(this::onLocationDialogResult)
                        .build()
                        .show(getChildFragmentManager(), "dialog_switch_sweep_method_tips");
            } else{
                setAreaMode();
            }
        }
    }

    /**
     * On confirm, userSwitching stops updateSweepMethodTab from overriding the tab from device
     * reports, the current sweep is paused, and the room tab is selected.
     */
    private void onSwitchToRoomConfirm(DialogInterface dialog, int which) {
        if(which == DialogInterface.BUTTON_POSITIVE){
            userSwitching = true;
            controller.pauseSweep();
            setRoomMode();
        }
    }

    private void onSwitchToTotalConfirm(DialogInterface dialog, int which) {
        if(which == DialogInterface.BUTTON_POSITIVE){
            userSwitching = true;
            controller.pauseSweep();
            setTotalMode();
        }
    }

    private void onLocationDialogResult(DialogInterface dialog, int which) {
        if(which == DialogInterface.BUTTON_POSITIVE){
            userSwitching = true;
            controller.pauseSweep();
            setAreaMode();
        }
    }

    /**
     * Treats any non-zero online value as online, unlike the remote-control branch, which needs
     * exactly 1. A null sweeper counts as offline and also shows the toast.
     */
    private boolean isDeviceOnline() {
        Sweeper sweeper = controller.getSweeper();
        if(sweeper != null) {
            int online = sweeper.getOnline();
            if (online != 0) {
                return true;
            }
        }
        ToastUtil.show(getContext(), R.string.error_device_offline_retry_later,
                Toast.LENGTH_LONG);
        return false;
    }

    /**
     * Starts at -1 so that the first sub-state reported always passes the change check in
     * updateSweepMethodTab.
     */
    private int lastSubState = -1;
    private boolean userSwitching = false;
    private boolean sweepCountSetByUser = false;
    private boolean styleSetByUser = false;
    /**
     * Handles the charge, sweep and silence holders of controlBar; toggles with toggled false are
     * ignored.
     */
    private ButtonHolder.OnToggleListener buttonListener = new ButtonHolder.OnToggleListener() {
        @Override
        public void onToggled(ButtonHolder holder, boolean toggled) {
            Sweeper sweeper = controller.getSweeper();
            if(sweeper != null){
                // State 2 stops the trip back to the charger, state 1 asks first, and any other
                // state sends the device to charge; each direct action records a stat number.
                if(controlBar.isChargeHolder(holder) && toggled){
                    int state = sweeper.getState();
                    if(state == 2){
                        controlBar.showChargeButton();
                        controller.stopBackCharge();
                        StatUtils.addStatNumber(getContext(), "1003");
                    }else if(state == 1){
                        // The button texts are swapped: cancel reads confirm and confirm reads
                        // continue sweep, so onBackChargeConfirm acts on BUTTON_NEGATIVE.
                        new AlertDialogFragment.AlertDialogBuilder()
                                .message(getString(R.string.back_charge_tips))
                                .cancelText(getString(R.string.confirm))
                                .confirmText(getString(R.string.continue_sweep))
                                .clickListener(this::onBackChargeConfirm)
                                .build()
                                .show(getChildFragmentManager(), "dialog_alert");
                    }else{
                        controlBar.showChargeButton();
                        controller.backCharge();
                        StatUtils.addStatNumber(getContext(), "1002");
                    }
                }else if(controlBar.isSweepHolder(holder) && toggled){
                    controlBar.showSweepButton();
                    int subState = sweeper.getSubState();
                    if(sweeper.getState() == 1){
                        controller.pauseSweep();
                        StatUtils.addStatNumber(getContext(), "1001");
                    }else if(subState != 0) {
                        onError();
                        if(sweepModeBar.isTotalSweepSelected() && subState != 1){
                            controller.startTotalSweep();
                        }else if(sweepModeBar.isAreaSweepSelected()
                                && ((subState != 2 && subState != 3 && subState != 4)
                                || sweeper.getPointCleanStyle() != pointCleanStyle
                                || sweeper.getPointCleanCount() != sweepCount)){
                            startAreaSweep();
                        }else if(sweepModeBar.isRoomSweepSelected() && subState != 6){
                            startRoomSweep();
                        }else{
                            controller.resumeSweep();
                        }
                    }else{
                        onError();
                        if(sweepModeBar.isAreaSweepSelected()){
                            startAreaSweep();
                        }else if(sweepModeBar.isRoomSweepSelected()){
                            startRoomSweep();
                        } else{
                            controller.startTotalSweep();
                        }
                        StatUtils.addStatNumber(getContext(), "1000");
                    }
                }else if(controlBar.isSilenceHolder(holder) && toggled) {
                    if(sweepModeMenu.isShowing()){
                        sweepModeMenu.hide();
                    }else{
                        if(sweeper.getMopStatus() == 0){
                            sweepModeMenu.applyModeLabels();
                        }else{
                            sweepModeMenu.applyWaterVolumeLabels();
                        }
                        View silenceView = controlBar.getSilenceButton().getView();
                        // Centers the menu over the button: with x 100, width 80 and menu width
                        // 120 this gives 100 + (80 - 120) / 2 = 80.
                        float anchorMidX = silenceView.getX()
                                + (silenceView.getWidth() - sweepModeMenu.getRadioGroupWidth()) / 2.0F;
                        sweepModeMenu.showAt(anchorMidX, 0.0F);
                    }
                }

            }
        }

        // BUTTON_NEGATIVE is the button labelled confirm; the sweep button is disabled while the
        // device heads back to charge.
        private void onBackChargeConfirm(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                controlBar.showChargeButton();
                controlBar.setSweepEnabled(false);
                controller.backCharge();
                StatUtils.addStatNumber(getContext(), "1002");
            }
        }
    };

    /**
     * Offers a firmware update only when the sweeper is online, the OTA result has hasNew 1 and
     * isForce 3, and PrefsHelper returns 1 for this current/target version pair; storing 2 for the
     * pair keeps the dialog from being shown twice.
     */
    private void openAddDeviceSelect() {
        OTAInfo.Result result = UpdateManager.getInstance(sn).getOtaResult();
        Sweeper sweeper = controller.getSweeper();
        if(sweeper != null){
            if(sweeper.getOnline() == 0){
                return;
            }
            if(result != null){
                if(result.getHasNew() == 1 && result.getIsForce() == 3){
                    int displayCount = PrefsHelper.isMaterialGuideNeeded(getContext(), sn,
                            sweeper.getFirmwareVersionCode(),
                            result.getVersionCode());
                    if (displayCount == 1) {
                        PrefsHelper.putIndexedInt(getContext(), sn, sweeper.getFirmwareVersionCode(),
                                result.getVersionCode(), 2);
                        new AlertDialogFragment.AlertDialogBuilder()
                                .message(getString(R.string.detected_new_verion_tips))
                                .confirmText(getString(R.string.update_now))
                                .cancelText(getString(R.string.cancel))
                                .clickListener(this::onFirmwareUpdateConfirm)
                                .build()
                                .show(getChildFragmentManager(), "alert_prompt_update_dialog");
                    }
                }
            }
        }
    }

    /**
     * Only the positive button opens the firmware update screen for this sn.
     */
    private void onFirmwareUpdateConfirm(DialogInterface dialog, int which) {
        if(which == DialogInterface.BUTTON_POSITIVE){
            Bundle args = new Bundle();
            args.putString("sn", sn);
            FragmentsActivity.startFragment(getContext(), "firmware_update", args);
        }
    }

    /**
     * Only moreButton is handled; other holders are logged and ignored.
     */
    @Override
    public void onButtonClick(ButtonHolder holder) {
        Logger.error("onButtonClick(holder=" + holder + ")");
        if(holder == moreButton){
            togglePanel();
            StatUtils.addStatNumber(getContext(), "1007");
        }
    }

    final void startRoomSweep(){
        Logger.error("startRoomSweep()");
        controller.startRoomSweep();
    }

    /**
     * After sending count and style, styleSetByUser is cleared, so later device reports can once
     * again set pointCleanStyle.
     */
    final void startAreaSweep() {
        Logger.error("startAreaSweep()");
        controller.startAreaSweep(sweepCount, pointCleanStyle);
        styleSetByUser = false;
    }

    @Override
    public void updateTitle() {
        Sweeper sweeper = controller.getSweeper();
        if(sweeper != null){
            sweeperNameText.setText(sweeper.getTitle());
        }
    }

    /**
     * Prefixes the model's long name from DeviceNameManager with a fixed label and ends it with "
     * - " for the prompt bar.
     */
    @Override
    public void updateDescription() {
        Sweeper sweeper = controller.getSweeper();
        if(sweeper != null){
            String productName = "Acme扫地机器人" +DeviceNameManager.getInstance()
                    .getLongName(sweeper.getModel()) + " - ";
            promptBar.setProductName(productName);
        }
    }

    /**
     * Refreshes the panels first; then, while command 21005 or 21017 is pending, the sweep button
     * is forced into view, and while 21012 is pending the charge button is.
     */
    @Override
    public void updateStatus() {
        Sweeper sweeper = controller.getSweeper();
        if(sweeper != null){
            updateSweeperState(sweeper);
            updateSweepMethodTab(sweeper);
            updateAnimationState(sweeper);
            controlBar.updateState(sweeper);
            if(controller.isCommandSending("21005") || controller.isCommandSending("21017")){
                controlBar.showSweepButton();
            }
            if(controller.isCommandSending("21012")){
                controlBar.showChargeButton();
            }
        }
    }

    /**
     * While command 21022 is pending the silence button stays in view, whatever mode the device
     * reports.
     */
    @Override
    public void updateSweepMode() {
        Sweeper sweeper = controller.getSweeper();
        if(sweeper != null){
            controlBar.updateSweepMode(sweeper);
            sweepModeMenu.selectMode(sweeper.getSweepMode());
            if(controller.isCommandSending("21022")){
                controlBar.showSilenceButton();
            }
        }
    }

    /**
     * The same battery value feeds both the prompt bar and the info panel.
     */
    @Override
    public void updateBattery() {
        Sweeper sweeper = controller.getSweeper();
        if(sweeper != null){
            promptBar.setBatteryLevel(sweeper.getBatteryUse());
            batteryBar.setBatteryValue(sweeper.getBatteryUse());
        }
    }

    /**
     * Offline (0) disables every control and shows a tip linking to help. Online enables each
     * button unless its command is pending; charge is also disabled in states 3 and 9.
     */
    @Override
    public void onOnline() {
        Logger.error("onOnline()");
        Sweeper sweeper = controller.getSweeper();
        if(sweeper != null){
            int online = sweeper.getOnline();
            if(online == 0){   // 0 - 离线
                controlBar.setAllEnabled(false);
                promptBar.setModeText(getString(R.string.offline));
                batteryBar.setStatus(getString(R.string.offline));
                popupTips.showTip(getString(R.string.device_offline),
                        this::onBackClick);
            }else{
                controlBar.setChargeEnabled(!controller.isCommandSending("21012") && sweeper.getState() != 3
                        && sweeper.getState() != 9);
                controlBar.setSweepEnabled(!controller.isCommandSending("21005")
                        && !controller.isCommandSending("21017"));
                controlBar.setSilenceEnabled(!controller.isCommandSending("21022"));
                updateSweeperState(sweeper);
            }
        }
    }

    /**
     * Closes the offline tip and opens the offline help page in a web view.
     */
    private void onBackClick(View view) {
        popupTips.hide();
        WebViewActivity.start(getContext(), getString(R.string.url_faq_offline), getString(R.string.faq));
    }

    /**
     * Treats createTime as milliseconds: created at 1,000,000 and now 2,000,000 gives 1,000,000,
     * below 3,600,000, so a non-zero error is shown. An empty description shows nothing.
     */
    @Override
    public void onError() {
        Sweeper sweeper = controller.getSweeper();
        if(sweeper != null){
            int error = sweeper.getError();
            long createTime = sweeper.getCreateTime();
            long currentTime = System.currentTimeMillis();
            long time = currentTime - createTime;
            Logger.error("onError() -> createTime=" + createTime + ", currentTime=" +
                    currentTime + ", elapsedTime=" + time);
            // only errors reported within the last hour are shown
            if(error != 0 && time < 3600000L){
                String errorMsg = SweeperErrorHandler.getErrorDesc(error);
                Logger.error("show sweeper error tips: " + errorMsg);
                if(!TextUtils.isEmpty(errorMsg)){
                    popupTips.showTip(errorMsg, null);
                }
            }
        }
    }

    /**
     * Integer division by 60, so 125 becomes 2 and any value under 60 becomes 0.
     */
    @Override
    public void updateSweepTime() {
        Sweeper sweeper = controller.getSweeper();
        if (sweeper != null) {
            batteryBar.setAreaValue(sweeper.getTime() / 60);
        }
    }

    /**
     * Any command except 21011 replaces the mode text with the querying message until the next
     * state update.
     */
    @Override
    public void onStatusChanged(String cmd, String data) {
        if(!TextUtils.equals(cmd, "21011")){
            promptBar.setModeText(getStringById(R.string.querying_status));
        }
    }

    /**
     * The panel clears its pending state for cmd first; the result text is toasted unless cmd is
     * 21011 or the code is 103, and 26200 hides the loading view.
     */
    @Override
    public void onCommandResult(String cmd, int resultCode, String data, String taskid) {
        controlBar.handleCommand(cmd);
        if(!TextUtils.equals(cmd, "21011") && resultCode != 103){
            ToastUtil.show(getContext(), data, Toast.LENGTH_LONG);
        }
        if(TextUtils.equals(cmd, "26200")){
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Same bookkeeping as a result, without a toast, so buttons and the loading view are not left
     * waiting.
     */
    @Override
    public void onSendCmdTimeout(String cmd, String taskid) {
        Logger.error("onSendCmdTimeout(cmd=" + cmd +", taskid=" + taskid + ")");
        controlBar.handleCommand(cmd);
        if(TextUtils.equals(cmd, "26200")){
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The charging indicator shows only in state 3; the same state text goes to both panels.
     */
    private void updateSweeperState(Sweeper sweeper) {
        promptBar.setChargingVisible(sweeper.getState() == 3);
        promptBar.setModeText(sweeper.getStateDescC60(getContext()));
        promptBar.updateScheduledTasks(sweeper);
        batteryBar.setStatus(sweeper.getStateDescC60(getContext()));
    }

    /**
     * Acts only when the sub-state changed and no user switch is in progress. For sub-state 0 it
     * falls back to the device's previous sub-state (the local lastSubState shadows the field), or
     * to total mode when that is also 0.
     */
    private void updateSweepMethodTab(Sweeper sweeper){
        Logger.error("updateSweepMethodTab(sweeper=" + sweeper + ")");
        int subState = sweeper.getSubState();
        if(!userSwitching && lastSubState != subState){
            lastSubState = subState;
            if(subState == 0){
                int lastSubState = sweeper.getLastSubState();
                if(lastSubState != 0){
                    switchSweepMethod(lastSubState);
                }else{
                    setTotalMode();
                }
            }else{
                switchSweepMethod(subState);
            }
        }
    }

    /**
     * 1 maps to total, 2 to 5 to area, and 6 to room; other values leave the tabs as they are.
     */
    private void switchSweepMethod(int subState){
        Logger.error("switchSweepMethod(subState=" + subState + ")");
        switch (subState) {
            case 1: {
                setTotalMode();
                break;
            }
            case 2:
            case 3:
            case 4:
            case 5: {
                setAreaMode();
                break;
            }
            case 6: {
                setRoomMode();
                break;
            }
        }
    }

    /**
     * Selection and the animation change happen only when the tab changes, but the area-only
     * buttons are hidden and the tip reset every time.
     */
    private void setRoomMode() {
        Logger.error("setRoomMode()");
        if(!sweepModeBar.isRoomSweepSelected()){
            sweepModeBar.selectRoomSweep();
            animationHolder.setEdgeSweepActive(false);
        }
        spiralButton.setVisibility(View.GONE);
        hShapedButton.setVisibility(View.GONE);
        countButton.setVisibility(View.GONE);
        tipsText.setText(R.string.non_real_house_type);
    }

    /**
     * Same pattern as setRoomMode for the total tab.
     */
    private void setTotalMode() {
        Logger.error("setTotalMode()");
        if(!sweepModeBar.isTotalSweepSelected()){
            sweepModeBar.selectTotalSweep();
            animationHolder.setAutoSweepActive(false);
        }
        spiralButton.setVisibility(View.GONE);
        hShapedButton.setVisibility(View.GONE);
        countButton.setVisibility(View.GONE);
        tipsText.setText(R.string.non_real_house_type);
    }

    /**
     * On first selection the style tab is synced and the spiral guide is shown once; the area
     * buttons and partial-sweep tip are shown on every call.
     */
    private void setAreaMode() {
        Logger.error("setAreaMode()");
        if(!sweepModeBar.isAreaSweepSelected()){
            sweepModeBar.selectAreaSweep();
            updateSweepStyleTab(pointCleanStyle);
            if(pointCleanStyle == 0){
                animationHolder.setPointSweepActive(false);
                if (PrefsHelper.isPointSweepGuideFlag(getContext(), 0)) {
                    PrefsHelper.setPointSweepGuideFlag(getContext(), 0, false);
                    pointSweepView.showPointSweep();
                }
            }else{
                animationHolder.setAutoSweepActive(false);
            }
        }
        spiralButton.setVisibility(View.VISIBLE);
        hShapedButton.setVisibility(View.VISIBLE);
        countButton.setVisibility(View.VISIBLE);
        tipsText.setText(R.string.partial_sweep_tips);
    }

    /**
     * In state 1 the sub-state is taken from the selected tab instead of the device, with the
     * animation active; for example, state 1 with the room tab gives 6 and an active edge
     * animation. In other states the device sub-state is used with the animation inactive, and
     * sub-states 4 and 5 change nothing.
     */
    private void updateAnimationState(Sweeper sweeper) {
        Logger.error("updateAnimationState(sweeper=" + sweeper + ") mSetSweepStyleByUser=" + styleSetByUser);

        boolean activated;
        int subState = sweeper.getSubState();
        int state = sweeper.getState();
        if (state == 1) {
            activated = true;
            if(sweepModeBar.isRoomSweepSelected()){
                subState = 6;
            }else if(sweepModeBar.isTotalSweepSelected()){
                subState = 1;
            }else if(sweepModeBar.isAreaSweepSelected()){
                subState = 2;
            }
        } else {
            activated = false;
        }

        switch (subState){
            case 1:{
                animationHolder.setAutoSweepActive(activated);
                break;
            }
            case 6:{
                animationHolder.setEdgeSweepActive(activated);
                break;
            }
            case 2:
            case 3:{
                // The device style wins unless the user picked one since the last area sweep
                // start.
                if(!styleSetByUser){
                    pointCleanStyle = sweeper.getPointCleanStyle();
                }
                if(pointCleanStyle == 0){
                    animationHolder.setPointSweepActive(activated);
                }else{
                    animationHolder.setRectSweepActive(activated);
                }
                updateSweepStyleTab(pointCleanStyle);
                break;
            }
        }

        // States 0, 4 and 6 stop the animation and state 2 starts the back-charge one, after the
        // sub-state step above.
        if(state == 0 || state == 4 || state == 6){
            animationHolder.stopAnimation();
        }else if(state == 2){
            animationHolder.setBackChargeActive(true);
        }
    }

    /**
     * Device counts of 0 or 1 become 1 and larger counts become 2, unless the user chose a count;
     * the style and count buttons are disabled in state 1.
     */
    private void updateSweepCount(Sweeper sweeper) {
        Logger.error("updateSweepCount(sweeper=" + sweeper + ") mSetSweepCountByUser=" + sweepCountSetByUser);
        if(!sweepCountSetByUser){
            int pointCleanCount = sweeper.getPointCleanCount();
            if(pointCleanCount == 0 || pointCleanCount == 1){
                sweepCount = 1;
            }else{
                sweepCount = 2;
            }
            updateSweepCountIcon(sweepCount);
        }
        boolean enabled = sweeper.getState() != 1;
        spiralButton.setEnabled(enabled);
        hShapedButton.setEnabled(enabled);
        countButton.setEnabled(enabled);
    }

    private void updateSweepStyleTab(int pointCleanStyle) {
        if (pointCleanStyle == 0) {
            spiralButton.setSelected(true);
            hShapedButton.setSelected(false);
        } else {
            spiralButton.setSelected(false);
            hShapedButton.setSelected(true);
        }
    }

    private void updateSweepCountIcon(int sweepCount) {
        if (sweepCount == 1) {
            countButton.setIconTop(R.drawable.icon_button_sweep_count_1_normal);
        } else {
            countButton.setIconTop(R.drawable.icon_button_sweep_count_2_normal);
        }
    }

    /**
     * Starts collapsed, matching the off-screen position that resetPanel sets.
     */
    private boolean panelCollapsed = true;

    /**
     * Collapsed slides the panel from its height up to 0; expanded slides it back down. The flag
     * flips at once, not when the animation ends.
     */
    private void togglePanel() {
        if (panelCollapsed) {
            animatePanel(moreContainer.getHeight(), 0, new AccelerateDecelerateInterpolator());
        } else {
            animatePanel(0, moreContainer.getHeight(), new DecelerateInterpolator());
        }
        panelCollapsed = !panelCollapsed;
    }

    /**
     * Alpha is 1 - value / max: for a height of 400, the value 100 gives 0.75 alpha and a 67.5
     * degree icon rotation, and 400 gives 0 with the gray background gone.
     */
    private void animatePanel(float from, float to, Interpolator interpolator) {
        final float maxValue = Math.max(from, to);
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(300);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                float alpha = 1.0f - currentValue / maxValue;
                if (alpha < 0.01f) {
                    grayBgView.setVisibility(View.GONE);
                } else {
                    grayBgView.setVisibility(View.VISIBLE);
                    grayBgView.setAlpha(0);
                }
                moreImage.setRotation(90 * alpha);
                moreContainer.setTranslationY(currentValue);
                moreContainer.setAlpha(alpha);
            }
        });
        animator.start();
    }

    /**
     * Puts the panel back in the collapsed state without animation: off-screen by its height,
     * transparent, icon unrotated and background gone.
     */
    final void resetPanel() {
        panelCollapsed = true;
        moreContainer.setTranslationY(moreContainer.getHeight());
        moreContainer.setAlpha(0);
        moreImage.setRotation(0);
        grayBgView.setVisibility(View.GONE);
    }

    /**
     * Every response clears the pending command and refreshes state; only 20001 and 30000 also
     * re-sync the tab and sweep count.
     */
    @Override
    public void onResponse(String cmd, String data, String taskid) {
        Logger.error("onResponse(cmd=" + cmd + ", data=" + data +", taskid=" + taskid +")");
        controlBar.handleCommand(cmd);
        Sweeper sweeper = controller.getSweeper();
        if(sweeper != null){
            updateSweeperState(sweeper);
            if(TextUtils.equals(cmd, "20001") || TextUtils.equals(cmd, "30000")){
                updateSweepMethodTab(sweeper);
                updateSweepCount(sweeper);
            }
        }
        if(TextUtils.equals(cmd, "21006")){
            Logger.error("收到心跳包");
        }
    }

    /**
     * Only event 20001 is handled, refreshing the same views as a 20001 response plus the control
     * panel.
     */
    @Override
    public void onEvent(String cmd, String data) {
        Logger.error("onEvent(cmd=" + cmd + ", data=" + data );
        if(TextUtils.equals(cmd, "20001")){
            Sweeper sweeper = controller.getSweeper();
            if(sweeper != null){
                updateSweeperState(sweeper);
                updateSweepMethodTab(sweeper);
                updateSweepCount(sweeper);
                controlBar.updateState(sweeper);
            }
        }
    }

    /**
     * Only a RESULT_OK from request 1001 gets past this check. The activity is finished, the
     * sweeper deleted, its unread count and messages cleared, and an unbind Intent handed to the
     * instance from b.a.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.error("onActivityResult(requestCode=" + requestCode + ", resultCode="
                + resultCode + ", data=" + data + ")");
        if (requestCode != 1001
                || resultCode != Activity.RESULT_OK) {
            return;
        }
        finishActivity();
        SweeperManager.getOrCreate(sn).deleteCurrentSweeper();
        PrefsHelper.clearUnreadMsgCount(SweeperApplication.getInstance(), sn);
        SweeperMessageStore.deleteMessagesBySn(sn);
        com.qihoo360.replugin.loader.b.a broadcastManager = com.qihoo360.replugin.loader.b.a.a(getContext());
        Intent intent = new Intent("com.qihoo.smarthome.sweeper.SWEEPER_UNBIND");
        com.qihoo360.replugin.loader.b.a.a(broadcastManager, intent);
    }
}
