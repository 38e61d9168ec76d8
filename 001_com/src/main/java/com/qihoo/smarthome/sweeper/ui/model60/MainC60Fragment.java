/*
 * Drives the main control screen for one robot sweeper, identified by serialNumber. It turns
 * presenter callbacks (status, battery, online state, command answers, failures and timeouts) into
 * updates of the status bars, control buttons, sweep-method tabs and Lottie animation. User taps
 * on the tabs, control buttons and the slide-up more menu go back out as presenter commands or as
 * navigation to other screens. Local choices (the selected tab, point-clean style and count) are
 * kept in fields. Flags decide whether device reports may overwrite them. The views are bound in
 * onCreateView before the presenter is created in onViewCreated, and both are released in
 * onDestroyView.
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
import android.os.Build;
import android.os.Bundle;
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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.airbnb.lottie.LottieAnimationView;
import com.qihoo.common.widget.TextButton;
import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.nettestutils.NetTestActivity;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
import com.qihoo.smarthome.sweeper.mvp.SweeperPresenter;
import com.qihoo.smarthome.sweeper.net.entity.OTAInfo;
import com.qihoo.smarthome.sweeper.service.SweeperErrorHandler;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;
import com.qihoo.smarthome.sweeper.ui.SweeperFlutterActivity;
import com.qihoo.smarthome.sweeper.ui.web.WebViewActivity;

import app.sweeper.control.FirmwareUpdateFragment;


import app.common.ForbidAreaTipsDialog;
import app.common.NetTestHelper;
import app.common.ProductNameMapper;
import app.common.StatReporter;

import app.dialog.OfflineGuideDialog;

import app.settings.SweeperPrefs;
import app.settings.WebLinks;

import app.sweeper.HashUtil;
import app.sweeper.Logger;

import app.sweeper.ui2.BaseItemView;
import app.sweeper.ui2.OperateButton;
import app.sweeper.ui2.SweepGuideHolder;
import app.sweeper.ui2.SweepTabs;
import app.sweeper.ui2.SweeperStatusView;
import app.sweeper.ui2.TipView;

import io.flutter.embedding.android.FlutterActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

import store.DeviceCache;
import com.qihoo.smarthome.sweeper.control.UpdateManager;
import com.qihoo.smarthome.sweeper.control.SweeperManager;

/**
 * Main screen fragment: handles its own view clicks and the more button's item click, and receives
 * the presenter's device callbacks through the overridden on... methods.
 */
public class MainC60Fragment extends FirmwareUpdateFragment
        implements View.OnClickListener, BaseItemView.OnItemClickListener {
    /**
     * Created in onViewCreated, so it is null until then; pushReceiver checks for this, but the
     * other callbacks assume it exists.
     */
    private SweeperPresenter presenter;
    /**
     * Bound to the Lottie view in initViews; every animation change on this screen goes through
     * it.
     */
    private SweepAnimationController animationController = new SweepAnimationController();
    /**
     * Handles actions chosen in the MoreOptionFragment placed in the more container. The
     * general_setting action is started for a result, so that an OK result reaches
     * onActivityResult and triggers the unbind cleanup.
     */
    private MoreOptionFragment.OnItemClickListener moreMenuListener = new MoreOptionFragment.OnItemClickListener() {
        @Override
        public void onItemClick(String action, int position) {
            if (TextUtils.equals(action, "sweep_plan")) {
                Bundle arguments = new Bundle();
                arguments.putString("sn", serialNumber);
                arguments.putString("model", presenter.getSweeper().getModel());
                FragmentsActivity.start(getContext(), "sweep_plan", arguments);
            }
            else if (TextUtils.equals(action, "general_setting")) {
                final Sweeper sweeper = presenter.getSweeper();
                Bundle arguments = new Bundle();
                arguments.putString("sn", serialNumber);
                arguments.putString("model", sweeper.getModel());
                arguments.putInt("mopStatus", sweeper.getMopStatus());
                FragmentsActivity.startForResult(MainC60Fragment.this, "general_setting", arguments, REQUEST_CODE_SETTING);
            }
            else if (TextUtils.equals(action, "voice_packet")) {
                // Opens a Flutter page on a new engine at a fixed route; the firmware version
                // extra is added only when the presenter and sweeper exist, while the serial
                // number is always added.
                FlutterActivity.NewEngineIntentBuilder enter = new FlutterActivity.NewEngineIntentBuilder(SweeperFlutterActivity.class).initialRoute("/page/list/funspeedch");
                Intent intent = enter.build(getContext());
                if (null != presenter
                    && null != presenter.getSweeper())
                    intent.putExtra("firmwareVersion", presenter.getSweeper().getFirmwareVersionCode());
                intent.putExtra("sn", serialNumber);
                startActivity(intent);
            }
        }
    };

    /**
     * Shows the magnetic stripe guide at most once per stored flag: a status of 1 is reset to 0
     * before the support check, so the flag is used up even when support data is missing or the
     * stripe value is not 1. Called last in onViewCreated, after sweeperSupport has been queried.
     */
    private void checkMagneticStripeGuide() {
        int status = SweeperPrefs.getMagneticStripeStatus(getContext(), serialNumber);
        if (status == 1) {
            SweeperPrefs.setMagneticStripeStatus(getContext(), serialNumber, 0);
            if (null != sweeperSupport) {
                int c50MagneticStripe = sweeperSupport.getC50MagneticStripe();
                if (c50MagneticStripe == 1) {
                    getChildFragmentManager().beginTransaction()
                            .add(new MagneticStripeGuideDialog(), "magnetic_stripe_guide_fragment").commit();
                }
            }
        }
    }

    /**
     * Keeps the more button's red dot in step with the update flag, matching the key built from
     * the hashed serial number plus "_has_update". Registered in onViewCreated and unregistered in
     * onDestroyView.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (TextUtils.equals(key, HashUtil.hashString(serialNumber) + "_has_update")) {
                moreMenu.setRedDotVisible(SweeperPrefs.hasUpdate(getContext(), serialNumber));
            }
        }
    };

    private View grayBackground;
    private View rotateMapLoading;
    private View moreContainer;
    private TextView titleText;
    private TextView tipsText;
    private OperateButton moreMenu;

    private View titleBar;
    private TipView popupTips;
    private SweepGuideHolder pointSweepView;

    /**
     * Its selected tab is the local source of truth for which sweep the sweep button starts and
     * which animation plays while sweeping.
     */
    private SweepTabs sweepMethodTab; // in sweepMethodBar
    private TextButton spiralShapedButton; // sweep by point
    private TextButton hShapedButton; // sweep by rect
    private TextButton sweepCountButton;
    private TextButton remoteControlButton;
    /**
     * Holder classes wrapping layout sections; each is built once in initViews from its
     * sub-layout.
     */
    private SweepStatusHolder statusBar;
    private ControlButtons controlBar;
    private SweepModeMenu sweepModeMenu;

    private View sweepMethodBar; // sweep method
    private View mainStatusBar;
    private View controlBarView; // control bar

    /**
     * Kept as a field so onDestroyView can dismiss it if it is still showing.
     */
    private OfflineGuideDialog netTestDialog;
    /**
     * Queried in onViewCreated and may be null; the more menu arguments and the magnetic stripe
     * guide check for null.
     */
    private SweeperSupport sweeperSupport;

    private SweeperStatusView promptBar;

    private View shareButton;

    private ImageView moreButtonImage;

    // 更多菜单是否已收起
    private boolean moreCollapsed = true;

    // 重置更多按钮
    private void resetMoreContainer() {
        moreCollapsed = true;

        moreContainer.setTranslationY(moreContainer.getHeight());
        moreContainer.setAlpha(0);

        moreButtonImage.setRotation(0);
        grayBackground.setVisibility(View.GONE);
    }

    // 显示或收起更多按钮
    private void animateMoreContainer(float startHeight, float endHeight, Interpolator interpolator) {
        // Taking the larger end as the divisor makes alpha run 0..1 in both directions: 1 at
        // translation 0 (shown) and 0 at full height (hidden).
        float height = Math.max(startHeight, endHeight);
        ValueAnimator animator = ValueAnimator.ofFloat(startHeight, endHeight);

        animator.setDuration(300);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translationY = (float) animation.getAnimatedValue();
                float alpha = 1 - translationY / height;

                // Below 1% visibility the gray cover is removed so it stops intercepting taps;
                // while visible, a tap on it collapses the menu through onClick.
                if (alpha < 0.01F) {
                    grayBackground.setVisibility(View.GONE);
                }
                else {
                    grayBackground.setVisibility(View.VISIBLE);
                    grayBackground.setAlpha(0);
                }

                moreButtonImage.setRotation(90 * alpha);
                moreContainer.setTranslationY(translationY);
                moreContainer.setAlpha(alpha);
            }
        });

        animator.start();
    }

    /**
     * Looks up every view, wraps sub-layouts in holder classes and wires this fragment as their
     * click target. Runs from onCreateView, so all view fields are set before the presenter exists
     * and can deliver callbacks.
     */
    private void initViews(View rootView) {
        View backButton = rootView.findViewById(R.id.button_back);
        backButton.setOnClickListener(this);

        animationController.setAnimationView((LottieAnimationView) rootView.findViewById(R.id.animation_view));

        grayBackground = rootView.findViewById(R.id.view_gray_bg);
        grayBackground.setOnClickListener(this);

        rotateMapLoading = rootView.findViewById(R.id.layout_rotate_map_loading);
        moreContainer = rootView.findViewById(R.id.layout_more_container);

        shareButton = rootView.findViewById(R.id.button_share);
        shareButton.setOnClickListener(this);
        // INVISIBLE keeps the share button's space in the layout while hiding it.
        shareButton.setVisibility(View.INVISIBLE);

        tipsText = rootView.findViewById(R.id.text_tips);

        remoteControlButton = rootView.findViewById(R.id.text_remote_control);
        remoteControlButton.setOnClickListener(this);

        spiralShapedButton = rootView.findViewById(R.id.text_sweep_spiral_shaped);
        spiralShapedButton.setOnClickListener(this);
        hShapedButton = rootView.findViewById(R.id.text_sweep_h_shaped);
        hShapedButton.setOnClickListener(this);
        sweepCountButton = rootView.findViewById(R.id.text_sweep_count);
        sweepCountButton.setOnClickListener(this);

        sweepMethodBar = rootView.findViewById(R.id.layout_sweep_method_bar);
        mainStatusBar = rootView.findViewById(R.id.layout_main_status_bar);
        controlBarView = rootView.findViewById(R.id.layout_control_bar);

        View popupTipsView = rootView.findViewById(R.id.layout_popup_tips);
        popupTips = new TipView(popupTipsView);

        View pointView = rootView.findViewById(R.id.layout_point_sweep);
        pointSweepView = new SweepGuideHolder(pointView);

        titleBar = rootView.findViewById(R.id.layout_title_bar);

        titleText = rootView.findViewById(R.id.text_sweeper_name);
        titleText.setOnClickListener(this);

        // The tabs forward their clicks to onClick, which tells them apart with isRoomSweepId,
        // isTotalSweepId and isAreaSweepId.
        sweepMethodTab = new SweepTabs(sweepMethodBar, this);
        sweepMethodTab.setRoomText(getString(R.string.edge_sweep)); // 沿边
        sweepMethodTab.setTotalText(getString(R.string.total_sweep)); // 全局
        sweepMethodTab.setAreaText(getString(R.string.partial_sweep)); // 分区

        View promptView = rootView.findViewById(R.id.layout_prompt_bar); // 状态栏的扫地机名称和电量显示
        promptBar = new SweeperStatusView(promptView);

        statusBar = new SweepStatusHolder(mainStatusBar);
        controlBar = new ControlButtons(controlBarView, controlClickListener);
        // A mode chosen in the menu is sent to the device and the menu is hidden through
        // setSweepModeFromMenu.
        sweepModeMenu = new SweepModeMenu(rootView.findViewById(R.id.layout_sweep_mode_menu),
                sweepMode -> setSweepModeFromMenu(sweepMode));

        // This fragment is passed as the item listener, so taps on the more button arrive in
        // onItemClick.
        moreMenu = new OperateButton(rootView.findViewById(R.id.layout_more),
                R.drawable.button_more_normal_v3, getString(R.string.more), this);
        // The arrow image inside the more button is rotated by the more-menu animations.
        moreButtonImage = moreMenu.getView().findViewById(R.id.image_button);
    }

    /**
     * Treats a missing sweeper the same as offline. Both cases show the offline toast and return
     * false, so callers only need to check the result.
     */
    private boolean isDeviceOnline() {
        final Sweeper sweeper = presenter.getSweeper();
        if (null != sweeper && sweeper.getOnline() != 0)
            return true;
        else {
            ToastUtils2.showToast(getContext(), R.string.error_device_offline_retry_later, Toast.LENGTH_LONG);
            return false;
        }
    }

    /**
     * Reacts only when one of the three control buttons becomes selected. A null sweeper returns
     * early, so no command is sent before the first device data arrives.
     */
    private BaseItemView.OnSelectListener controlClickListener = new BaseItemView.OnSelectListener() {

        @Override
        public void onSelectChanged(BaseItemView holder, boolean selected) {
            final Sweeper sweeper = presenter.getSweeper();
            if (null == sweeper) {
                return;
            }

            // Battery button: state 2 stops charging, state 1 asks before returning to charge, and
            // any other state starts charging at once; each path reports its own statistics event.
            if (controlBar.isBatteryHolder(holder) && selected) {
                if (sweeper.getState() == 2) {
                    controlBar.clearBatteryHighlight();
                    presenter.stopCharging();
                    StatReporter.onEventSimple(getContext(), "1003");
                } else if (sweeper.getState() == 1) {
                    // The dialog labels its cancel button with the confirm text and its confirm
                    // button with the continue-sweep text, so onBackChargeConfirmed acts on the
                    // negative button, the one that returns to charge.
                    new AlertDialogFragment.Builder()
                            .message(getString(R.string.back_charge_tips))
                            .cancelText(getString(R.string.confirm))
                            .confirmText(getString(R.string.continue_sweep))
                            .clickListener((dialog, which) -> onBackChargeConfirmed(dialog, which))
                            .build()
                            .show(getChildFragmentManager(), "dialog_alert");
                } else {
                    controlBar.clearBatteryHighlight();
                    presenter.startCharging();
                    StatReporter.onEventSimple(getContext(), "1002");
                }
            }
            else if (controlBar.isSweepHolder(holder) && selected) {
                controlBar.clearSweepHighlight();

                int subState = sweeper.getSubState();
                if (sweeper.getState() == 1) {
                    presenter.pauseSweep();
                    StatReporter.onEventSimple(getContext(), "1001");
                } else {
                    // With a nonzero subState, each tab restarts only when the device's subState
                    // does not match it (1 for total, 6 for room, 2 to 4 for area); a match falls
                    // through to continueSweep.
                    if (subState != 0) {
                        // Shows any recent device error in the popup tips before the start or
                        // resume command is sent.
                        onSweeperError();
                        // The area check treats subStates 2, 3 and 4 as area tasks. It also
                        // restarts when the local style or count differs from the device's.
                        // Example: paused in subState 2 with count 1, user switches to count 2, so
                        // startAreaSweep sends the new count instead of continuing.
                        if (sweepMethodTab.isTotalTabSelected() && subState != 1)
                            presenter.startTotalSweep();
                        else if (sweepMethodTab.isAreaTabSelected()
                                && (subState != 2 && subState != 3 && subState != 4
                                || sweeper.getPointCleanStyle() != pointCleanStyle
                                || sweeper.getPointCleanCount() != pointCleanCount))
                            startAreaSweep();
                        else if (sweepMethodTab.isRoomTabSelected() && subState != 6)
                            startRoomSweep();
                        else
                            presenter.continueSweep();
                    } else {
                        // With subState 0 a fresh sweep starts from the selected tab, total when
                        // neither area nor room is selected. Only this path reports event "1000".
                        onSweeperError();
                        if (sweepMethodTab.isAreaTabSelected())
                            startAreaSweep();
                        else if (sweepMethodTab.isRoomTabSelected())
                            startRoomSweep();
                        else
                            presenter.startTotalSweep();
                        StatReporter.onEventSimple(getContext(), "1000");
                    }
                }
            }
            else if (controlBar.isSilenceHolder(holder) && selected) {
                // Silence button toggles the mode menu. Before it is shown, the icon set is chosen
                // by mop status: plain modes when no mop is fitted, water volume otherwise.
                if (sweepModeMenu.isShown()) {
                    sweepModeMenu.animateHide();
                } else {
                    if (sweeper.getMopStatus() == 0) { // 不带抹布
                        sweepModeMenu.applyModeIcons();
                    }
                    else {
                        sweepModeMenu.applyWaterVolumeIcons();
                    }

                    final View anchor = controlBar.getSilenceButton().getView();
                    // Posted so the anchor has been laid out. The menu is centred over the button:
                    // anchor x 300, width 120 and menu width 200 give x = 300 + (120 - 200) / 2 =
                    // 260.
                    anchor.post(new Runnable() {
                        @Override
                        public void run() {
                            float x = anchor.getX() + (anchor.getWidth() - sweepModeMenu.getRadioGroupWidth()) / 2f;
                            float y = 0F;
                            sweepModeMenu.showAt(x, y);
                        }
                    });

                }

            }
        }

        // Only the negative button acts. The sweep button is disabled first so no sweep can be
        // sent while returning to charge. It stays disabled until onOnlineStatusChanged recomputes it.
        private void onBackChargeConfirmed(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                controlBar.clearBatteryHighlight();
                controlBar.setSweepEnabled(false);
                presenter.startCharging();
                StatReporter.onEventSimple(getContext(), "1002");
            }
        }

    };

    /**
     * Sent by startAreaSweep. updateAnimationState replaces it with the device's style unless
     * mSetSweepStyleByUser is set.
     */
    private int pointCleanStyle = 0; // 0 螺旋, 1 往返
    /**
     * Toggled between 1 and 2 by the count button. updateSweepCount replaces it with the device's
     * count unless mSetSweepCountByUser is set.
     */
    private int pointCleanCount = 1; // 清扫次数，1或2

    /**
     * Clears the silence highlight, sends the chosen mode and hides the menu; the device's answer
     * later arrives through onSweepModeChanged.
     */
    private void setSweepModeFromMenu(int sweepMode) {
        controlBar.clearSilenceHighlight();
        presenter.setSweepMode(sweepMode);
        sweepModeMenu.animateHide();
    }

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Cleared once the device is seen online or after the dialog is shown once, so the network
     * check dialog appears only when the first online state seen is offline.
     */
    private boolean firstOfflineCheck = true; // 首次离线时显示网络检测对话框

    // 保存上一次的subState值
    private int lastSubState = -1;

    /**
     * Positive answer to the room-switch dialog: sets mSwitchingSweepMethod so
     * updateSweepMethodTab stops following device subState changes, pauses the current sweep and
     * selects the room tab locally.
     */
    private void confirmSwitchRoomSweep(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            mSwitchingSweepMethod = true;
            presenter.pauseSweep();
            setRoomMode();
        }
    }

    /**
     * Same sequence as the room switch, ending on the total tab.
     */
    private void confirmSwitchTotalSweep(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            mSwitchingSweepMethod = true;
            presenter.pauseSweep();
            setTotalMode();
        }
    }

    /**
     * Same sequence as the room switch, ending on the area tab.
     */
    private void confirmSwitchAreaSweep(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            mSwitchingSweepMethod = true;
            presenter.pauseSweep();
            setAreaMode();
        }
    }

    /**
     * Handles clicks in two passes: the switch covers the fixed buttons by id, then the tab checks
     * cover SweepTabs ids. Tapping an already selected tab does nothing, an offline device shows a
     * toast, and while sweeping (state 1) a dialog must confirm the pause before the tab changes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                finishActivity();
                break;
            case R.id.text_forbid_area_tips: {
                Bundle bundle = new Bundle();
                bundle.putString("model", presenter.getSweeper().getModel());
                bundle.putInt("mop", sweeperSupport.getMop());
                bundle.putInt("mopBanArea", sweeperSupport.getMopBanArea());
                ForbidAreaTipsDialog dialog = new ForbidAreaTipsDialog();
                dialog.setArguments(bundle);
                dialog.show(getChildFragmentManager(), "dialog_prompt_forbid_area_tips");
                break;
            }
            case R.id.text_remote_control: {
                final Sweeper sweeper = presenter.getSweeper();
                if (null != sweeper) {
                    if (sweeper.getOnline() == 1) {
                        Bundle arguments = new Bundle();
                        arguments.putString("sn", serialNumber);

                        RemoteControlFragmentC60 remoteControlDialogFragment = new RemoteControlFragmentC60();
                        remoteControlDialogFragment.setArguments(arguments);
                        remoteControlDialogFragment.show(getChildFragmentManager(), "remote_control_dialog_fragment");
                    } else {
                        ToastUtils2.showToast(getContext(), R.string.error_device_offline_retry_later, Toast.LENGTH_LONG);
                    }
                }
                break;
            }
            // Marking the style as user-chosen stops device reports from overwriting it until
            // startAreaSweep clears the flag.
            case R.id.text_sweep_spiral_shaped: // 螺旋清扫
                mSetSweepStyleByUser = true;
                pointCleanStyle = 0;
                updateSweepMethodSelection(pointCleanStyle);
                animationController.showPointSweep(false);
                break;
            case R.id.text_sweep_h_shaped: // 往返清扫
                mSetSweepStyleByUser = true;
                pointCleanStyle = 1;
                updateSweepMethodSelection(pointCleanStyle);
                animationController.showRectSweep(false);
                // The guide check and flag use the reciprocating style value, separate from the
                // spiral guide in setAreaMode.
                if (SweeperPrefs.getPointSweepGuideFlag(getContext(), pointCleanStyle)) {
                    SweeperPrefs.setPointSweepGuideFlag(getContext(), pointCleanStyle, false);
                    pointSweepView.showAreaSweepGuide();
                }
                break;
            case R.id.text_sweep_count:
                // The count flag is never cleared in this class, so after the first tap device
                // reports no longer change the count.
                mSetSweepCountByUser = true;
                // Toggles between one and two passes: 1 becomes 2 and any other value becomes 1.
                if (pointCleanCount == 1) {
                    pointCleanCount = 2;
                }
                else {
                    pointCleanCount = 1;
                }
                updateSweepCountButton(pointCleanCount);
                break;
            case R.id.view_gray_bg:
                toggleMoreContainer();
                break;
        }

        // 切换沿边/全局/分区模式
        if (sweepMethodTab.isRoomSweepId(v.getId()) && !sweepMethodTab.isRoomTabSelected()) {
            // Each tab switch goes through the same steps: online check, then a confirmation
            // dialog only while state is 1, otherwise a direct switch.
            if (isDeviceOnline()) {
                Sweeper sweeper = presenter.getSweeper();
                if (null != sweeper && sweeper.getState() == 1) {
                    new AlertDialogFragment.Builder()
                            .message(getStringSafe(R.string.switch_room_sweep_pause_current_sweeping_tips_c50))
                            .clickListener((dialog, which) -> confirmSwitchRoomSweep(dialog, which))
                            .build()
                            .show(getChildFragmentManager(), "dialog_switch_sweep_method_tips");
                } else {
                    setRoomMode();
                }
            }
        }
        else if (sweepMethodTab.isTotalSweepId(v.getId()) && !sweepMethodTab.isTotalTabSelected()) {
            if (isDeviceOnline()) {
                Sweeper sweeper = presenter.getSweeper();
                if (null != sweeper && sweeper.getState() == 1) {
                    new AlertDialogFragment.Builder()
                            .message(getStringSafe(R.string.switch_total_sweep_pause_current_sweeping_tips_c50))
                            .clickListener((dialog, which) -> confirmSwitchTotalSweep(dialog, which))
                            .build()
                            .show(getChildFragmentManager(), "dialog_switch_sweep_method_tips");
                } else {
                    setTotalMode();
                }
            }
        }
        else if (sweepMethodTab.isAreaSweepId(v.getId()) && !sweepMethodTab.isAreaTabSelected()) {
            if (isDeviceOnline()) {
                Sweeper sweeper = presenter.getSweeper();
                if (null != sweeper && sweeper.getState() == 1) {
                    new AlertDialogFragment.Builder()
                            .message(getStringSafe(R.string.switch_area_sweep_pause_current_sweeping_tips_c50))
                            .clickListener((dialog, which) -> confirmSwitchAreaSweep(dialog, which))
                            .build()
                            .show(getChildFragmentManager(), "dialog_switch_sweep_method_tips");
                } else {
                    setAreaMode();
                }
            }
        }
    }

    /**
     * Tap action of the offline popup tip: hides the tip and opens the offline FAQ page in a web
     * view.
     */
    private void openOfflineFaq(View v) {
        popupTips.hide();
        WebViewActivity.start(getContext(), getString(R.string.url_faq_offline), getString(R.string.faq));
    }

    /**
     * Tap action of the persistent charging-pile tip: hides it and clears the preference, so
     * onViewCreated does not show it again.
     */
    private void dismissChargingTips(View v) {
        popupTips.hide();
        SweeperPrefs.setChargingPieAlwaysNeedPower(getContext(), serialNumber, false);
    }

    /**
     * Only the positive button opens the firmware update screen for this serial number; any other
     * answer just closes the dialog.
     */
    private void openFirmwareUpdate(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // 跳转到更新固件页面
            Bundle arguments = new Bundle();
            arguments.putString("sn", serialNumber);
            FragmentsActivity.start(getContext(), "firmware_update", arguments);
        }
    }

    /**
     * Changes the tab and animation only when the area tab is not already selected, but always
     * shows the area-only buttons. The spiral guide is shown once, through the style-0 guide flag;
     * a non-spiral style shows the auto sweep animation.
     */
    private void setAreaMode() {
        Logger.debug("setAreaMode()");
        if (!sweepMethodTab.isAreaTabSelected()) {
            sweepMethodTab.selectAreaTab();
            updateSweepMethodSelection(pointCleanStyle);
            if (pointCleanStyle == 0) {
                animationController.showPointSweep(false);
                if (SweeperPrefs.getPointSweepGuideFlag(getContext(), 0)) {
                    SweeperPrefs.setPointSweepGuideFlag(getContext(), 0, false);
                    pointSweepView.showPointSweepGuide();
                }
            }
            else {
                animationController.showAutoSweep(false);
            }
        }
        sweepSpiralShow();
    }

    /**
     * Shows the style and count buttons used only by area sweeping, with the area tip text.
     */
    private void sweepSpiralShow(){
        spiralShapedButton.setVisibility(View.VISIBLE);
        hShapedButton.setVisibility(View.VISIBLE);
        sweepCountButton.setVisibility(View.VISIBLE);
        tipsText.setText(R.string.partial_sweep_tips);
    }
    /**
     * Selects the room tab with its edge animation, paused, if not already selected, and always
     * hides the area-only buttons.
     */
    private void setRoomMode() {
        Logger.debug("setRoomMode()");
        if (!sweepMethodTab.isRoomTabSelected()) {
            sweepMethodTab.selectRoomTab();
            animationController.showEdgeSweep(false);
        }
        sweepSpiltShow();
    }

    /**
     * Hides the area-only buttons and sets the non-area tip text; shared by the room and total
     * modes.
     */
    private void sweepSpiltShow(){
        spiralShapedButton.setVisibility(View.GONE);
        hShapedButton.setVisibility(View.GONE);
        sweepCountButton.setVisibility(View.GONE);
        tipsText.setText(R.string.non_real_house_type);
    }

    /**
     * Count 1 shows the single-pass icon and label. Any other value shows the double-pass icon,
     * labelled for mop-only when the mop status is nonzero and for deep cleaning otherwise,
     * including when the sweeper is null.
     */
    private void updateSweepCountButton(int pointCleanCount) {
        if (pointCleanCount == 1) {
            sweepCountButton.setIconTop(R.drawable.icon_button_sweep_count_1_normal);
            sweepCountButton.setText(getStringSafe(R.string.sweep_count));
        }
        else {
            sweepCountButton.setIconTop(R.drawable.icon_button_sweep_count_2_normal);
            Sweeper sweeper = presenter.getSweeper();
            if (null != sweeper
                && 0 != sweeper.getMopStatus()) {
                sweepCountButton.setText(getStringSafe(R.string.sweep_count_only_mop));
            }
            else {
                sweepCountButton.setText(getStringSafe(R.string.sweep_count_depth));
            }
        }
    }

    /**
     * Style 0 selects the spiral button; any other value selects the reciprocating button.
     */
    private void updateSweepMethodSelection(int sweepMethod) {
        if (sweepMethod == 0) { // 螺旋
            spiralShapedButton.setSelected(true);
            hShapedButton.setSelected(false);
        } else { // H型
            spiralShapedButton.setSelected(false);
            hShapedButton.setSelected(true);
        }
    }

    /**
     * Selects the total tab with its auto animation, paused, if not already selected, and always
     * hides the area-only buttons.
     */
    private void setTotalMode() {
        Logger.debug("setTotalMode()");
        if (!sweepMethodTab.isTotalTabSelected()) {
            sweepMethodTab.selectTotalTab();
            animationController.showAutoSweep(false);
        }
        sweepSpiltShow();
    }

    /**
     * Set by the three switch confirmations. While true, device subState changes no longer drive
     * the tab selection.
     */
    private boolean mSwitchingSweepMethod = false;

    /**
     * Maps a device subState to a tab: 1 to total, 2 to 5 to area, 6 to room. Any other value, 0
     * included, leaves the tabs unchanged.
     */
    private void switchSweepMethod(int subState) {
        Logger.debug("switchSweepMethod(subState=" + subState + ")");
        switch (subState) {
            case 2:
            case 3:
                setAreaMode();
                break;
            case 1:
                setTotalMode();
                break;
            case 4:
            case 5:
                setAreaMode();
                break;
            case 6:
                setRoomMode();
                break;
            default:
        }
    }

    /**
     * Shows the update dialog only when every condition holds: the device is online, an OTA result
     * exists with hasNew 1 and isForce 3, and the stored status for this pair of current and new
     * version codes is 1. Called from onViewCreated only when the update preference is set.
     */
    private void checkFirmwareUpdate() {
        final OTAInfo.Result newVersion = UpdateManager.getInstance(serialNumber).getOtaResult();
        final Sweeper sweeper = presenter.getSweeper();

        if (null == sweeper
                || 0 == sweeper.getOnline()
                || null == newVersion
                || 1 != newVersion.getHasNew()
                || 3 != newVersion.getIsForce()
                || SweeperPrefs.getFirmwareUpdateStatus(getContext(), serialNumber, sweeper.getFirmwareVersionCode(), newVersion.getVersionCode()) != 1)
        {
            return;
        }

        // Stores status 2 for this version pair before the dialog is shown.
        SweeperPrefs.setSweepCellStatus(getContext(), serialNumber, sweeper.getFirmwareVersionCode(),newVersion.getVersionCode(), 2);

        String desc = newVersion.getDescByLang();
        // Falls back to a generic new-version text when the OTA result has no description for the
        // current language.
        if (TextUtils.isEmpty(desc)) {
            desc = getString(R.string.detected_new_verion_tips);
        }
        new AlertDialogFragment.Builder()
                .title(getStringSafe(R.string.system_update))
                .message(desc)
                .confirmText(getString(R.string.update_now))
                .cancelText(getString(R.string.cancel))
                .clickListener((dialog, which) -> openFirmwareUpdate(dialog, which))
                .build()
                .show(getChildFragmentManager(), "alert_prompt_update_dialog");
    }

    /**
     * Cleared only by startAreaSweep, so a picked style lasts until the next area sweep is sent.
     */
    private boolean mSetSweepStyleByUser = false; // 用户选择螺旋/往返清扫时为true
    private boolean mSetSweepCountByUser = false; // 单次/两次打扫时使用

    /**
     * Sends the local count and style. Only the style flag is reset, so later device reports may
     * change the style again but never the count.
     */
    private void startAreaSweep() {
        Logger.debug("startAreaSweep()");
        presenter.startPointSweep(pointCleanCount, pointCleanStyle);
        mSetSweepStyleByUser = false;
    }

    private void startRoomSweep() {
        Logger.debug("startRoomSweep()");
        presenter.startEdgeSweep();
    }

    /**
     * Picks the animation from the device state, using the selected tab instead of subState while
     * sweeping. Example: state 1 with the area tab selected maps to 2, so the spiral or
     * reciprocating animation plays according to pointCleanStyle. Outside sweeping, subStates
     * other than 1, 2, 3 and 6 leave the animation unchanged.
     */
    private void updateAnimationState(Sweeper sweeper) {
        Logger.debug("updateAnimationState(sweeper=" + sweeper + ") mSetSweepStyleByUser=" + mSetSweepStyleByUser);

        final int state = sweeper.getState();

        int mappingSubState = sweeper.getSubState();
        boolean mappingPlaying = false;

        // 清扫中时按当前选中的清扫方式决定动画
        if (state == 1) {
            if (sweepMethodTab.isRoomTabSelected())
                mappingSubState = 6;
            else if (sweepMethodTab.isTotalTabSelected())
                mappingSubState = 1;
            else if (sweepMethodTab.isAreaTabSelected())
                mappingSubState = 2;
            mappingPlaying = true;
        }

        switch (mappingSubState) {
            case 1: // full sweep
                animationController.showAutoSweep(mappingPlaying);
                break;
            case 6: // room sweep
                animationController.showEdgeSweep(mappingPlaying);
                break;
            case 2:
            case 3:
                // A style the user picked locally is kept until startAreaSweep clears
                // mSetSweepStyleByUser. After that the device's reported style is adopted again.
                if (!mSetSweepStyleByUser) {
                    pointCleanStyle = sweeper.getPointCleanStyle();
                }

                if (pointCleanStyle == 0) { // 螺旋
                    animationController.showPointSweep(mappingPlaying);
                }
                else { // H型
                    animationController.showRectSweep(mappingPlaying);
                }
                updateSweepMethodSelection(pointCleanStyle);

                break;
        }

        // A second pass on the raw state: states 0, 4 and 6 pause whatever animation was picked,
        // and state 2 replaces it with the playing back-charge animation.
        switch (state) {
            case 0:
            case 4:
            case 6:
                animationController.pauseAnimation();
                break;
            case 2:
                animationController.showBackCharge(true);
                break;
            default:
                break;
        }
    }

    /**
     * Unless the user changed the count, the device value is normalised: 0 or 1 gives 1, anything
     * else gives 2 (a report of 3 shows two passes). The area option buttons are disabled while
     * state is 1.
     */
    private void updateSweepCount(Sweeper sweeper) {
        Logger.debug("updateSweepCount(sweeper=" + sweeper + ") mSetSweepCountByUser=" + mSetSweepCountByUser);

        if (!mSetSweepCountByUser) {
            int status = sweeper.getPointCleanCount();
            if (status == 0 || status == 1) {
                pointCleanCount = 1;
            } else {
                pointCleanCount = 2;
            }
            updateSweepCountButton(pointCleanCount);
        }

        final boolean canSetSubState = sweeper.getState() != 1; // 清扫中禁用按钮

        spiralShapedButton.setEnabled(canSetSubState);
        hShapedButton.setEnabled(canSetSubState);
        sweepCountButton.setEnabled(canSetSubState);
    }

    /**
     * Follows the device's task type only when no user switch is in progress and subState differs
     * from the last one handled. A subState of 0 uses the device's previous subState, and if that
     * is also 0 the total tab is selected.
     */
    private void updateSweepMethodTab(Sweeper sweeper) {
        Logger.debug("updateSweepMethodTab(sweeper=" + sweeper + ")");

        int subState = sweeper.getSubState();
        if (!mSwitchingSweepMethod
                && lastSubState != subState
                ) {
            // Stored before the fallback, so a value of 0 is remembered as 0 even when the
            // previous subState drove the switch.
            lastSubState = subState;

            if (subState == 0) {
                if (sweeper.getLastSubState() != 0) { // 获取上一次的subState值
                    subState = sweeper.getLastSubState();
                    switchSweepMethod(subState);
                } else {
                    setTotalMode(); // subState == 0
                }

            } else {
                switchSweepMethod(subState);
            }
        }
    }

    /**
     * The same C60 state text goes to both the prompt bar and the status bar; it also replaces the
     * querying text set by onCommandSent.
     */
    private void updateStatusText(Sweeper sweeper) {
        promptBar.setSweepMode(sweeper.getStateDescC60(getContext()));
        promptBar.updateScheduledFlags(sweeper);
        statusBar.setWorkStatus(sweeper.getStateDescC60(getContext()));
    }

    /**
     * Passes the battery level to both bars; the prompt bar also gets whether the state equals 3.
     */
    @Override
    public void onBatteryUseChanged() {
        final Sweeper sweeper = presenter.getSweeper();
        if (null != sweeper) {
            promptBar.setBattery(sweeper.getBatteryUse(), sweeper.getState() == 3);
            statusBar.setBatteryLevel(sweeper.getBatteryUse());
        }
    }

    /**
     * Refreshes the control bar and the menu's selected mode, and clears the silence highlight
     * while command "21022" is still pending.
     */
    @Override
    public void onSweepModeChanged() {
        Sweeper sweeper = presenter.getSweeper();
        if (null != sweeper) {
            controlBar.updateSweepMode(sweeper);
            sweepModeMenu.setSelectedMode(sweeper.getSweepMode());
            if (presenter.hasPendingCmd("21022")) {
                controlBar.clearSilenceHighlight();
            }
        }
    }

    /**
     * The integer division truncates: a time of 125 shows as 2.
     */
    @Override
    public void onSweepInfoChanged() {
        Sweeper sweeper = presenter.getSweeper();
        if (sweeper != null) {
            statusBar.setSweepArea(sweeper.getTime() / 60);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("onResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Builds the product name from a fixed prefix, the long name mapped from the model and a " - "
     * separator. Also called by onSweeperTitleChanged.
     */
    public void onModelLoaded() {
        Sweeper sweeper = presenter.getSweeper();
        if (sweeper != null) {
            promptBar.setProductName("Acme扫地机器人" + ProductNameMapper.getInstance().getLongName(sweeper.getModel()) + " - ");
        }
    }

    /**
     * Every command except "21011" replaces the mode text with a querying message until the next
     * updateStatusText.
     */
    @Override
    public void onCommandSent(String cmd, String taskId) {
        if (!TextUtils.equals(cmd, "21011"))
            promptBar.setSweepMode(getStringSafe(R.string.querying_status));
    }

    /**
     * Like the answer and failure paths, lets the control bar handle the command; a timed-out
     * "26200" also hides the map loading view.
     */
    @Override
    public void onCommandTimeout(String cmd, String taskid) {
        Logger.debug("onSendCmdTimeout(cmd=" + cmd + ", taskid=" + taskid + ")");

        controlBar.handleCommand(cmd);

        if (TextUtils.equals(cmd, "26200"))
            rotateMapLoading.setVisibility(View.GONE);
    }

    /**
     * Online: each button is enabled unless its own command is pending, and the battery button is
     * also disabled in states 3 and 9. Offline: all controls are disabled, the bars show offline
     * text, an FAQ tip appears, and the network help dialog is shown the first time only.
     */
    @Override
    public void onOnlineStatusChanged() {
        Logger.debug("onOnline()");
        
        final Sweeper sweeper = presenter.getSweeper();
        if (null != sweeper) {
            int online = sweeper.getOnline();
            if (online != 0) {
                firstOfflineCheck = false;

                controlBar.setBatteryEnabled(!presenter.hasPendingCmd("21012") && sweeper.getState() != 3 && sweeper.getState() != 9);
                controlBar.setSweepEnabled(!presenter.hasPendingCmd("21005") && !presenter.hasPendingCmd("21017"));
                controlBar.setSilenceEnabled(!presenter.hasPendingCmd("21022"));
                updateStatusText(sweeper);
            }
            else {
                controlBar.setAllEnabled(false);
                promptBar.setSweepMode(getString(R.string.offline));
                statusBar.setWorkStatus(getString(R.string.offline));

                popupTips.show(getString(R.string.device_offline), (v) -> openOfflineFaq(v));

                // 扫地机第一次进入离线时，提示网络检测框。再次进入时不提示
                if (firstOfflineCheck) {
                    firstOfflineCheck = false;

                    netTestDialog = new OfflineGuideDialog();
                    // Three actions in order: device binding for this model and pk code, the
                    // network test screen with the helper's host list, and offline service or the
                    // after-sale page.
                    netTestDialog.setClickListeners(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startDeviceBindPage2(sweeper.getModel(), sweeper.getPkCode());
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NetTestActivity.start(getActivity(), NetTestHelper.getInstance().hostList);
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the offline service web page when available, otherwise
                                    // the after-sale Flutter page for this serial number.
                                    if (hasOfflineService()) {
                                        WebLinks.openOfflineService(getContext());
                                    }
                                    else {
                                        FlutterActivity.NewEngineIntentBuilder builder = new FlutterActivity.NewEngineIntentBuilder(SweeperFlutterActivity.class);
                                        Intent intent = builder.initialRoute("/page/common/contactAfterSale").build(getActivity());
                                        intent.putExtra("sn", serialNumber);
                                        startActivity(intent);
                                    }

                                }
                            });
                    getChildFragmentManager().beginTransaction().add(netTestDialog, "dialog_check_net_test").commit();
                }
            }
        }
    }

    /**
     * Updates the title, then reruns onModelLoaded so the product name in the prompt bar stays
     * current.
     */
    @Override
    public void onSweeperTitleChanged() {
        final Sweeper sweeper = presenter.getSweeper();
        if (sweeper != null) {
            titleText.setText(sweeper.getTitle());
        }
        onModelLoaded();
    }

    @Override
    public void onSweepStatusChanged() {
        Sweeper sweeper = presenter.getSweeper();
        if (sweeper != null) {
            updateStatusText(sweeper);
            updateSweepMethodTab(sweeper);
            // Must run after updateSweepMethodTab. While the robot is sweeping, the animation is
            // chosen from the selected tab, not from the device subState.
            updateAnimationState(sweeper);
            controlBar.updateState(sweeper);

            // Highlights are cleared while their commands are pending, so a pressed button does
            // not stay lit while the command is unanswered.
            if (presenter.hasPendingCmd("21005")
                    || presenter.hasPendingCmd("21017")) {
                controlBar.clearSweepHighlight();
            }

            if (presenter.hasPendingCmd("21012")) {
                controlBar.clearBatteryHighlight();
            }
        }
    }

    /**
     * Only report "20001" is handled. It refreshes the status text, tab, count and control bar,
     * but not the animation, which only onSweepStatusChanged updates.
     */
    @Override
    public void onRobotReport(String cmd, String data) {
        Logger.debug("onEvent(cmd=" + cmd + ", data=" + data);
        if (TextUtils.equals(cmd, "20001")) {
            final Sweeper sweeper = presenter.getSweeper();
            if (null != sweeper) {
                updateStatusText(sweeper);
                updateSweepMethodTab(sweeper);
                updateSweepCount(sweeper);
                controlBar.updateState(sweeper);
            }
        }
    }

    /**
     * Collapsed: animates from the full height to 0 so the menu slides in; expanded: the reverse.
     * The flag flips when the animation starts, not when it ends.
     */
    private void toggleMoreContainer() {
        if (moreCollapsed) {
            animateMoreContainer(moreContainer.getHeight(), 0, new AccelerateDecelerateInterpolator());
        }
        else {
            animateMoreContainer(0, moreContainer.getHeight(), new DecelerateInterpolator());
        }
        moreCollapsed = !moreCollapsed;
    }

    /**
     * Only the more button is handled; it toggles the menu and reports event "1007".
     */
    @Override
    public void onItemClick(BaseItemView holder) {
        Logger.debug("onButtonClick(holder=" + holder + ")");

        if (holder == moreMenu) {
            toggleMoreContainer();
            StatReporter.onEventSimple(getContext(), "1007");
        }
    }

    /**
     * Any answer refreshes the status text. Answers to "20001" and "30000" also refresh the tab
     * and count; "21006" is only logged.
     */
    @Override
    public void onCommandAnswered(String cmd, String data, String taskid) {
        Logger.debug("onResponse(cmd=" + cmd + ", data=" + data + ", taskid=" + taskid + ")");

        controlBar.handleCommand(cmd);

        Sweeper sweeper = presenter.getSweeper();
        if (null != sweeper) {
            updateStatusText(sweeper);

            if (TextUtils.equals(cmd, "20001") || TextUtils.equals(cmd, "30000")) {
                updateSweepMethodTab(sweeper);
                updateSweepCount(sweeper);
            }
        }

        if (TextUtils.equals(cmd, "21006")) {
            Logger.debug("收到心跳包");
        }
    }

    /**
     * Shows the failure text as a toast except for command "21011" or error code 103.
     */
    @Override
    public void onCommandFailed(String cmd, int errorCode, String desc, String taskid) {

        controlBar.handleCommand(cmd);

        if (!TextUtils.equals(cmd, "21011")
                && errorCode != 103) {
            ToastUtils2.showText(getContext(), desc, Toast.LENGTH_LONG);
        }

        // This path and onCommandTimeout both hide the map loading view for command "26200".
        if (TextUtils.equals(cmd, "26200"))
            rotateMapLoading.setVisibility(View.GONE);
    }

    /**
     * Request code for the general settings screen, checked in onActivityResult.
     */
    private static final int REQUEST_CODE_SETTING = 1001;

    /**
     * An OK result from settings is handled as an unbind: the activity finishes, the current
     * sweeper record, unread count and cached device are removed, and an unbind broadcast is sent
     * locally.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Logger.debug("onActivityResult(requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data + ")");
        if (requestCode == REQUEST_CODE_SETTING && resultCode == Activity.RESULT_OK) {
            finishActivity();
            SweeperManager.getOrCreate(serialNumber).deleteCurrentSweeper();
            SweeperPrefs.clearMsgUnreadCount(SweeperApplication.getInstance(), serialNumber);
            DeviceCache.remove(serialNumber);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.qihoo.smarthome.sweeper.SWEEPER_UNBIND"));
        }
    }

    /**
     * Shows the device's error only if it is nonzero and createTime is less than one hour old.
     * Example: created 30 minutes ago gives 1,800,000 ms, below 3,600,000, so it is shown. Codes
     * -2709 and -2712 stay until dismissed, other codes use the timed tip, and an empty
     * description shows nothing.
     */
    @Override
    public void onSweeperError() { // show error tips on Pop tips bar
        final Sweeper sweeper = presenter.getSweeper();
        if (sweeper != null) {
            int errorCode = sweeper.getError();
            long createTime = sweeper.getCreateTime();
            long currentTime = System.currentTimeMillis();
            long timeout = currentTime - createTime;
            Logger.debug("onError() -> createTime=" + createTime + ", currentTime=" + currentTime + ", elapsedTime=" + timeout);
            if (errorCode != 0 && timeout < 60 * 60 * 1000) { // 1 hour
                String tips = SweeperErrorHandler.getErrorDesc(errorCode);
                Logger.debug("show sweeper error tips: " + tips);
                if (!TextUtils.isEmpty(tips)) {
                    if (errorCode == -2709 || errorCode == -2712)
                        popupTips.showPersistent(tips, null);
                    else
                        popupTips.show(tips, null);
                }
            }
        }
    }

    /**
     * Sends a local broadcast asking for the push service check when the fragment is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug("onCreate()");
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.qihoo.smarthome.global.checkPushService"));
    }

    /**
     * Inflates the layout and binds all views here, before onViewCreated creates the presenter
     * that calls back into them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug("onCreateView()");
        View view = inflater.inflate(R.layout.fragment_main_c60, container, false);
        initViews(view);
        // Posted so the more container has its laid-out height when it is moved off screen.
        view.post(() -> resetMoreContainer());
        return view;
    }

    /**
     * Order matters: the presenter is created and loaded before the sweeper and support data are
     * read. Then come the update check, the preference listener, the more menu fragment, the push
     * receiver, the charging tip and the magnetic stripe guide.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.debug("onViewCreated()");
        presenter = new SweeperPresenter(serialNumber, this);
        presenter.onCreate();
        presenter.initData();
        presenter.loadDataC60();
        sweeperSupport = SweeperManager.querySweeperSupport(serialNumber);
        sweepModeMenu.setMaxVisible(true);
        if (SweeperPrefs.hasUpdate(getContext(), serialNumber)) {
            moreMenu.setRedDotVisible(true);
            checkFirmwareUpdate();
        }
        else {
            moreMenu.setRedDotVisible(false);
        }
        SweeperPrefs.getLocalPrefs(getContext()).registerOnSharedPreferenceChangeListener(prefChangeListener);
        Sweeper sweeper = presenter.getSweeper();

        // An online device at startup means the offline network dialog should never appear for
        // this view.
        if (sweeper != null && sweeper.getOnline() == 1)
            firstOfflineCheck = false;

        Bundle args = new Bundle();
        args.putString("sn", serialNumber);
        args.putString("model", presenter.getSweeper().getModel());
        // The voice packet entry is enabled only when support data exists and reports 1; a null
        // support gives false.
        args.putBoolean("c50VoicePacket", sweeperSupport != null && sweeperSupport.getC50BraroMex() == 1);
        MoreOptionFragment fragment = new MoreOptionFragment();
        fragment.setArguments(args);
        fragment.setOnItemClickListener(moreMenuListener);
        getChildFragmentManager().beginTransaction().replace(R.id.layout_more_container, fragment).commit();

        // From API 33, RECEIVER_NOT_EXPORTED limits the runtime receiver to broadcasts from this
        // app; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 收到推送连接成功的广播后，重新加载数据
            getContext().registerReceiver(pushReceiver, new IntentFilter("com.qihoo.smarthome.global.push.connected.ACTION"), Context.RECEIVER_NOT_EXPORTED);
        }
        else {
            getContext().registerReceiver(pushReceiver, new IntentFilter("com.qihoo.smarthome.global.push.connected.ACTION"));
        }

        if (SweeperPrefs.isChargingPieAlwaysNeedPower(getContext(), serialNumber)) {
            String chargeTips = getStringSafe(R.string.permanent_tips_for_charging_piles);
            popupTips.showPersistent(chargeTips, (v) -> dismissChargingTips(v));
        }
        checkMagneticStripeGuide();
    }

    /**
     * Reloads device data when the push connection reports it has connected; the null check covers
     * broadcasts that arrive before the presenter exists.
     */
    BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.debug("action=" + action);
            if (TextUtils.equals(action, "com.qihoo.smarthome.global.push.connected.ACTION") && null != presenter) {
                presenter.loadData();
            }
        }
    };

    /**
     * Back closes one layer per press: the mode menu first, then the expanded more menu. It
     * returns true when it consumed the press and false otherwise.
     */
    @Override
    public boolean onBackPressed() {
        if (sweepModeMenu.isShown()) {
            sweepModeMenu.animateHide();
            return true;
        }

        if (!moreCollapsed) {
            toggleMoreContainer();
            return true;
        }
        return false;
    }

    /**
     * Releases what onViewCreated set up: the push receiver, the offline dialog if showing, the
     * presenter, the tip timer and the preference listener, before calling super.
     */
    @Override
    public void onDestroyView() {
        Logger.debug("onDestroyView()");

        getContext().unregisterReceiver(pushReceiver);

        if (netTestDialog != null && netTestDialog.isDialogShowing()) {
            netTestDialog.dismissAllowingStateLoss();
        }

        presenter.onDestroy();
        popupTips.cancelTimer();

        SweeperPrefs.getLocalPrefs(getContext()).unregisterOnSharedPreferenceChangeListener(prefChangeListener);
        super.onDestroyView();
    }

}
