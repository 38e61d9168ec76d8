/*
 * Drives a robot-sweeper's general settings screen: it shows or hides each setting row from the
 * device's role and its capability record, keeps switches in step with the cached device state,
 * and turns row taps into device commands or into other pages. A toggle flips its box at once,
 * sends a command through SweeperPresenter, stores the returned task id and shows a spinner on the
 * row. The presenter callbacks (answered, failed, timed out) compare their task id with the stored
 * ids to clear the spinner, and on failure or timeout they restore the box from cached state.
 * Sharing, unbinding and removing the device go through SweeperApi instead. The order onCreate →
 * onCreateView (binds views) → onViewCreated (creates the presenter, registers the receiver,
 * refreshes) matters, because most methods need both the bound views and the presenter.
 */
package app.sweeper.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qihoo.smarthome.sweeper.net.clean.ErrorInfoObserver;
import com.qihoo.smarthome.sweeper.net.clean.HeadObserver;
import api.SweeperApi;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import com.qihoo.common.widget.MarqueeTextView;
import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.entity.InviteInfo;
import com.qihoo.smarthome.sweeper.entity.InviteInfoList;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
import com.qihoo.smarthome.sweeper.mvp.SweeperPresenter;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.net.entity.Head;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;
import com.qihoo.smarthome.sweeper.ui.SweeperFlutterActivity;
import com.qihoo.smarthome.sweeper.ui.web.WebViewActivity;

import io.flutter.embedding.android.FlutterActivity;

import app.sweeper.control.FirmwareUpdateFragment;

import app.common.AppUtils;
import app.common.AreaUnitFormatter;
import app.common.ProductNameMapper;
import app.common.StatReporter;
import app.common.StringPickerDialog;
import app.common.SweeperStateChecker;

import app.launcher.ActivityLauncher;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import app.settings.BatteryIconResolver;
import app.settings.SweeperPrefs;

import app.sweeper.Logger;

import com.qihoo.smarthome.sweeper.control.SweeperManager;

import androidx.core.content.ContextCompat;

/**
 * The serialNumber field, checkFirmwareStatus, getStringSafe, setResultCode, finishActivity and
 * the presenter callback methods overridden below are inherited, not declared in this class.
 */
public class GeneralSettingFragment extends FirmwareUpdateFragment implements View.OnClickListener {

  /**
   * Each task-id field holds the id the presenter returned for the latest command of one setting.
   * The callbacks compare it with TextUtils.equals, so a null field never matches a non-null
   * incoming id, and only the first matching branch of each if-chain runs.
   */
  private String ledTaskId;
  private String kitchenToiletTaskId;
  private String hallwayTaskId;
  private String carpetModeTaskId;
  private String carpetAutoTaskId;
  private String carpetDepthTaskId;
  private String avoidFallingTaskId;
  private String rebootTaskId;
  private String deleteMapTaskId; // clear map
  private String waterPumpTaskId;
  private String softWallTaskId; // soft wall
  private String batteryTaskId; // battery switch
  /**
   * Set in refreshUi from role == 1. It picks unbind or remove on the unbind text and in its
   * dialog, and it gates the share and app-switchover rows. It stays false until refreshUi sees a
   * cached sweeper.
   */
  private boolean isOwner; //是否主设备
  /**
   * Capability record read in refreshUi. Most onClick cases dereference it directly, so taps rely
   * on refreshUi having found a record for this serial number.
   */
  private SweeperSupport sweeperSupport;
  private String model;
  /**
   * Taken from the "mopStatus" argument. Bundle.getInt returns 0 when the key is absent, and 0
   * makes onWaterLevelChanged reject every water-level change.
   */
  private int mopStatus;
  private SweeperPresenter sweeperPresenter;
  private View shareDeviceLayout;
  private View setVolumeLayout;
  private TextView volumeText;
  private View lightLayout;
  private View kitchenToiletLayout;
  private View hallwayLayout;
  private View carpetDepthLayout;
  private View carpetModeLayout;
  private View carpetAutoLayout;
  private View avoidFallingLayout;
  private View rebootLayout;
  private View deleteMapLayout;
  private View renameLayout;
  private View reconnectLayout;
  private View deviceInfoLayout;
  private View msgLayout;
  private View waterPumpLayout;
  private View unitLayout;
  private View softWallLayout;
  private View userGuideLayout;
  private View wifiManagerLayout;
  private View quietHoursLayout;
  private View homeQuickLayout;
  private View heightSettingLayout; // 高级设置
  private View carpetLayout; // 地毯设置
  private View appSwitchoverLayout;
  private View batterySwitchLayout;
  private CheckBox ledCheck;
  private CheckBox kitchenToiletCheck;
  private CheckBox hallwayCheck;
  private CheckBox carpetDepthCheck;
  private CheckBox carpetModeCheck;
  private CheckBox carpetAutoCheck;
  private CheckBox avoidFallingCheck;
  private CheckBox msgCheck;
  private CheckBox softWallCheck;
  private CheckBox batteryCheck;
  private RadioGroup waterGroup;
  private RadioButton waterLowRadio;
  private RadioButton waterMiddleRadio;
  private RadioButton waterHighRadio;
  private ProgressBar ledProgress;
  private ProgressBar kitchenToiletProgress;
  private ProgressBar hallwayProgress;
  private ProgressBar carpetDepthProgress;
  private ProgressBar carpetModeProgress;
  private ProgressBar carpetAutoProgress;
  private ProgressBar avoidFallingProgress;
  private ProgressBar waterProgress;
  private ProgressBar softWallProgress;
  private ProgressBar batteryProgress;
  private TextView batteryTipText;
  private MarqueeTextView sweeperNameText;
  private TextView unbindText;
  private TextView unitNameText;
  /**
   * Filled in onCreate with two display labels. Their order matches the unit index kept in
   * SweeperPrefs: 0 is square metres and 1 is square feet.
   */
  private ArrayList<String> unitList = new ArrayList<>();
  private ImageView quickLeftImage;
  private ImageView quickRightImage;
  /**
   * Stores the picked index, re-reads the unit label from prefs rather than from the picked text,
   * then sends a local broadcast with the unit-changed action for any registered receiver.
   */
  StringPickerDialog.OnPickListener unitPickerListener = new StringPickerDialog.OnPickListener() {
    @Override public void onValuePicked(StringPickerDialog picker, int position) {
      SweeperPrefs.setUnitIndex(
          getContext(),
          position
      );
      unitNameText.setText(AreaUnitFormatter.getAreaUnitText(getContext()));
      Intent intent = new Intent("com.qihoo.smarthome.unit.changed.ACTION");
      LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }
  };
  private TextView redDotText;

  /**
   * Kept in a field so refreshWaterPump can detach it and then reattach the same instance around a
   * programmatic check.
   */
  private RadioGroup.OnCheckedChangeListener waterCheckedListener =
      (group, checkedId) -> onWaterLevelChanged(group, checkedId);

  /**
   * Used when the user is not the owner. The delete-share request runs on the io scheduler, and
   * its callbacks run on the main thread, where toasts and finishing the activity are allowed.
   */
  private void removeDevice() {
    SweeperApi.getInstance()
        .deleteShare(serialNumber)
        .compose(this.observeEvent(BaseFragment.Event.DESTROY_VIEW))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ErrorInfoObserver<ErrorInfo>() {
          // Server-side failure: the failure text is followed by the server's errmsg, for example
          // "<failed>:<errmsg>".
          @Override public void onFailed(ErrorInfo errorInfo) {
            super.onFailed(errorInfo);
            ToastUtils2.showText(
                getContext(),
                getString(R.string.remove_deivce_failed) + ":" + errorInfo.getErrmsg(),
                Toast.LENGTH_LONG
            );
          }

          @Override public void onSuccess(ErrorInfo errorInfo) {
            super.onSuccess(errorInfo);
            ToastUtils2.showRes(
                getContext(),
                R.string.remove_device_ok,
                Toast.LENGTH_LONG
            );
            // The result code is set before finishing so that the launching activity receives
            // RESULT_OK.
            setResultCode(Activity.RESULT_OK);
            finishActivity();
          }

          // Transport errors of any kind get the same generic network message. Only onFailed shows
          // the server's text.
          @Override public void onError(Throwable e) {
            super.onError(e);
            ToastUtils2.showRes(
                getContext(),
                R.string.error_network_anomaly,
                Toast.LENGTH_LONG
            );
          }
        });
  }


  /**
   * Asks before clearing the map. Confirm stores the task id, and the only place that task id is
   * used is the "21024" branch of onCommandAnswered, which shows the sent-OK toast.
   */
  private void showDeleteMapDialog() {
    AlertDialogFragment dialog = new AlertDialogFragment();
    dialog.setTitle(getStringSafe(R.string.delete_map_tips_title));
    dialog.setMessage(getString(R.string.delete_map_tips));
    dialog.setCancelOnTouchOutside(true);
    dialog.setCancelText(getString(R.string.cancel));
    dialog.setConfirmText(getString(R.string.delete_map_tips_confirm));
    dialog.setCallback(new AlertDialogFragment.AlertDialogListener() {
      @Override public void onConfirm(DialogFragment dialogFragment) {
        dialogFragment.dismissAllowingStateLoss();
        // The dialog is dismissed before the command is sent, so the dialog is gone even if the
        // presenter call throws.
        deleteMapTaskId = sweeperPresenter.deleteMap();
        StatReporter.onEventSimple(getContext(), "1056");
      }

      @Override public void onCancel(DialogFragment dialogFragment) {
        dialogFragment.dismissAllowingStateLoss();
      }

      @Override public void onDismiss(DialogInterface dialogInterface) {

      }
    });
    dialog.show(getChildFragmentManager(), "alert_del_map_dialog");
  }


  /**
   * Counts accepted invites and hands a summary text to openShareDialog. The pipeline is head →
   * data → list → each invite → status 1 only → collected list → text. Single.subscribe with a
   * two-argument callback passes (text, null) on success. If any step throws, for example on a
   * null data or list, it passes (null, error) instead, and openShareDialog still opens the share
   * page.
   */
  @SuppressLint("CheckResult")
  private void onShareInfoLoaded(Head<InviteInfoList> inviteInfoListHead) {
    Logger.error("doShareSweeper(inviteInfoListHead=" + inviteInfoListHead + ")");

    Observable.just(inviteInfoListHead)
        .compose(this.observeEvent(BaseFragment.Event.DESTROY_VIEW))
        .map(head -> head.getData())
        .map(inviteInfoList -> inviteInfoList.getList())
        .flatMap(Observable::fromIterable)
        .filter(inviteInfo -> isInviteAccepted(inviteInfo))
        .toList()
        .map(this::buildShareText)
        .subscribe(this::openShareDialog);
  }


  /**
   * Only status 1 counts as accepted. For example, invites with statuses [1, 0, 1] give two
   * entries, so buildShareText picks the "shared to 2" string.
   */
  private static boolean isInviteAccepted(InviteInfo inviteInfo) {
    return inviteInfo.getInviteStatus() == 1;
  }

  /**
   * @param position 0:左; 1:右
   * @param type 区域标签
   * @return 图标资源
   */
  private int getCleanIconRes(int position, String type) {
    // The four known tags map directly to icons. Any other tag, including null or empty, falls
    // through to the position fallback below.
    if (TextUtils.equals(type, "tag_dinner")) {
      return R.drawable.icon_area_sweep_dinner_icon;
    } else if (TextUtils.equals(type, "tag_sofa")) {
      return R.drawable.icon_area_sweep_sofa_icon;
    } else if (TextUtils.equals(type, "tag_other")) {
      return R.drawable.icon_area_sweep_other_icon;
    } else if (TextUtils.equals(type, "tag_carpet")) {
      return R.drawable.icon_area_sweep_carpet_icon;
    }
    // Fallback by button side: left (0) gets the carpet icon and right (1) the dinner icon. A null
    // tag on the right therefore shows the dinner icon.
    if (position == 0) {
      return R.drawable.icon_area_sweep_carpet_icon;
    }
    return R.drawable.icon_area_sweep_dinner_icon;
  }


  /**
   * Rebuilds the whole screen from cached state and takes no network action. Row visibilities are
   * set first, then the group headers that read them, then each switch through its refresh helper,
   * and last the unit label.
   */
  private void refreshUi() {
    Sweeper sweeper = sweeperPresenter.getSweeper();
    if (sweeper != null) {
      // Only updated when a cached sweeper exists; otherwise the previous value, false at first,
      // is kept for all the role checks below.
      isOwner = sweeper.getRole() == 1;
      unbindText.setText(isOwner ? R.string.unbind : R.string.remove_deivce);
      // The volume level is multiplied by 10 to get a percentage, so a value of 5 shows "50%".
      volumeText.setText(sweeper.getVol() * 10 + "%");
      sweeperNameText.setText(sweeper.getTitle());
      msgCheck.setChecked(SweeperPrefs.isMsgSwitchOn(getContext(), serialNumber));
      // The delete-map row is hidden whenever a sweeper is cached, so the delete-map case in
      // onClick is reachable only through the layout's initial visibility.
      deleteMapLayout.setVisibility(View.GONE);
      // Builds the battery tip from two strings around the limit: with a limit of 20 it reads tip1
      // + "20%" + tip2.
      batteryTipText.setText(getStringSafe(R.string.title_battery_switch_tip1)
          + sweeper.getBPLimitValue()
          + "%"
          + getStringSafe(R.string.title_battery_switch_tip2));
    }
    sweeperSupport = SweeperManager.querySweeperSupport(serialNumber);
    if (sweeperSupport != null) {
      // Each capability flag shows its row when it is non-zero and hides it with GONE otherwise.
      // Without a capability record these rows keep their layout visibility.
      homeQuickLayout.setVisibility(sweeperSupport.getSupportBlockClean() != 0 ? View.VISIBLE : View.GONE);
      //*地毯模式开关
      carpetModeLayout.setVisibility(sweeperSupport.getCarpetMode() != 0 ? View.VISIBLE : View.GONE);
      //*地毯深度清扫开关
      carpetDepthLayout.setVisibility(sweeperSupport.getSupportCarpetDepthClean() != 0 ? View.VISIBLE : View.GONE);
      // The carpet auto-recognise row uses the same depth-clean flag as the carpet depth row, so
      // the two always appear together.
      carpetAutoLayout.setVisibility(sweeperSupport.getSupportCarpetDepthClean() != 0 ? View.VISIBLE : View.GONE);
      //*沿边清扫
      softWallLayout.setVisibility(sweeperSupport.getSoftAlongWall() != 0 ? View.VISIBLE : View.GONE);
      kitchenToiletLayout.setVisibility(sweeperSupport.getSupportRoomType() != 0 ? View.VISIBLE : View.GONE);
      //*防跌落开关
      avoidFallingLayout.setVisibility(sweeperSupport.getSupportPreventDropSwitch() != 0 ? View.VISIBLE : View.GONE);
      hallwayLayout.setVisibility(sweeperSupport.getSupportRoomType() != 0 ? View.VISIBLE : View.GONE);
      // wifi manager
      wifiManagerLayout.setVisibility(sweeperSupport.getSupportWifiManager() != 0 ? View.VISIBLE : View.GONE);
      // The flag must be exactly 1 and the user must be the owner, so isOwner must already be
      // updated above.
      appSwitchoverLayout.setVisibility(sweeperSupport.getBotslabUpdate() == 1 && isOwner ? View.VISIBLE : View.GONE);
    }

    // The advanced-settings header is shown when any listed child row is visible. It must run
    // after those rows' visibilities are set above, or it would read stale values.
    heightSettingLayout.setVisibility(kitchenToiletLayout.getVisibility() == View.VISIBLE ||
        kitchenToiletLayout.getVisibility() == View.VISIBLE ||
        softWallLayout.getVisibility() == View.VISIBLE ||
        avoidFallingLayout.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    // The carpet header follows the same rule over its three carpet rows, which were all set
    // above.
    carpetLayout.setVisibility(carpetDepthLayout.getVisibility() == View.VISIBLE ||
        carpetAutoLayout.getVisibility() == View.VISIBLE ||
        carpetModeLayout.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);

    // 共享设备
    shareDeviceLayout.setVisibility(isOwner ? View.VISIBLE : View.GONE);
    // The unit row is shown only when the model is not recognised by isSupportedModel. Reboot
    // additionally needs a capability record with reboot == 1.
    boolean unsupportedModel = !SweeperStateChecker.isSupportedModel(model);
    unitLayout.setVisibility(unsupportedModel ? View.VISIBLE : View.GONE);
    // 重启
    rebootLayout.setVisibility((unsupportedModel && sweeperSupport != null && sweeperSupport.getReboot() == 1)
        ? View.VISIBLE : View.GONE);
    // Each helper is a no-op without a cached sweeper, so the switches then keep whatever state
    // they had.
    refreshLed();
    refreshCarpetDepth();
    refreshCarpetAuto();
    refreshCarpetMode();
    refreshAvoidFalling();
    refreshWaterPump();
    refreshSoftWall();
    refreshKitchen();
    refreshHallway();
    refreshBatterySwitch();
    unitNameText.setText(AreaUnitFormatter.getAreaUnitText(getContext()));
  }

  /**
   * Looks up every view once. Some lookups search inside a row found earlier (the name text in the
   * rename row, the radios in the water group), so those rows must be assigned first. It then
   * routes taps on each row to onClick, which dispatches on the view id.
   */
  private void bindViews(View root) {
    shareDeviceLayout = root.findViewById(R.id.layout_share_device);
    setVolumeLayout = root.findViewById(R.id.layout_set_volume);
    volumeText = root.findViewById(R.id.tv_volume);
    lightLayout = root.findViewById(R.id.layout_light_on_off);
    kitchenToiletLayout = root.findViewById(R.id.layout_kitchen_toilet_last_sweep);
    hallwayLayout = root.findViewById(R.id.layout_hallway);
    carpetDepthLayout = root.findViewById(R.id.layout_carpet_depth_sweep);
    carpetModeLayout = root.findViewById(R.id.layout_carpet_mode_on_off);
    carpetAutoLayout = root.findViewById(R.id.layout_carpet_auto_recognize);
    avoidFallingLayout = root.findViewById(R.id.layout_avoid_falling_down);
    rebootLayout = root.findViewById(R.id.layout_reboot);
    deleteMapLayout = root.findViewById(R.id.layout_delete_map);
    renameLayout = root.findViewById(R.id.layout_rename);
    reconnectLayout = root.findViewById(R.id.layout_reconnect_device);
    deviceInfoLayout = root.findViewById(R.id.layout_device_info);
    msgLayout = root.findViewById(R.id.layout_msg_on_off);
    waterPumpLayout = root.findViewById(R.id.layout_water_pump);
    userGuideLayout = root.findViewById(R.id.layout_user_guide);
    unitLayout = root.findViewById(R.id.layout_unit);
    softWallLayout = root.findViewById(R.id.layout_soft_along_wall);
    wifiManagerLayout = root.findViewById(R.id.layout_wifi_manager);
    quietHoursLayout = root.findViewById(R.id.layout_quiet_hours);
    homeQuickLayout = root.findViewById(R.id.layout_home_quick_setting);
    heightSettingLayout = root.findViewById(R.id.layout_height_setting);
    carpetLayout = root.findViewById(R.id.layout_carpet);

    // ********** //
    unbindText = root.findViewById(R.id.text_unbind_device);
    // Searching inside the rename row rather than from root limits the match to that row.
    sweeperNameText = renameLayout.findViewById(R.id.text_sweeper_name);

    // ********** //
    waterGroup = waterPumpLayout.findViewById(R.id.radio_group);
    // These three radio ids are the values returned by waterLevelToRadioId and matched in
    // onWaterLevelChanged.
    waterLowRadio = waterGroup.findViewById(R.id.radio_water_low);
    waterMiddleRadio = waterGroup.findViewById(R.id.radio_water_middle);
    waterHighRadio = waterGroup.findViewById(R.id.radio_water_high);
    unitNameText = unitLayout.findViewById(R.id.text_unit_name);
    quickLeftImage = homeQuickLayout.findViewById(R.id.img_home_quick_left);
    quickRightImage = homeQuickLayout.findViewById(R.id.img_home_quick_right);

    // ********** //
    ledProgress = lightLayout.findViewById(R.id.progress_bar_led);
    kitchenToiletProgress = kitchenToiletLayout.findViewById(R.id.progress_bar_kitchen_toilet_last_sweep);
    hallwayProgress = hallwayLayout.findViewById(R.id.progress_bar_hallway);
    carpetDepthProgress = carpetDepthLayout.findViewById(R.id.progress_bar_carpet_depth);
    carpetModeProgress = carpetModeLayout.findViewById(R.id.progress_bar_carpet);
    carpetAutoProgress = carpetAutoLayout.findViewById(R.id.progress_bar_carpet_auto_recognize);
    avoidFallingProgress = avoidFallingLayout.findViewById(R.id.progress_bar_avoid_falling_down);
    waterProgress = waterPumpLayout.findViewById(R.id.progress_bar_water);
    softWallProgress = softWallLayout.findViewById(R.id.progress_bar_soft_along_wall);

    ledCheck = lightLayout.findViewById(R.id.check_box_switch);
    kitchenToiletCheck = kitchenToiletLayout.findViewById(R.id.check_box_kitchen_toilet_last_sweep);
    hallwayCheck = hallwayLayout.findViewById(R.id.check_box_hallway);
    carpetModeCheck = carpetModeLayout.findViewById(R.id.check_box_switch_carpet);
    carpetAutoCheck = carpetAutoLayout.findViewById(R.id.check_box_switch_carpet_auto_recognize);
    avoidFallingCheck = avoidFallingLayout.findViewById(R.id.check_box_avoid_falling_down);
    carpetDepthCheck = carpetDepthLayout.findViewById(R.id.check_box_carpet_depth);
    // Unlike the other boxes, these are looked up from root rather than from their row.
    msgCheck = root.findViewById(R.id.check_box_switch_msg);
    softWallCheck = root.findViewById(R.id.check_box_soft_along_wall);

    // The battery row's views are looked up from root and are not read by the capability block in
    // refreshUi.
    batterySwitchLayout = root.findViewById(R.id.layout_battery_switch);
    batteryCheck = root.findViewById(R.id.check_box_battery_switch);
    batteryProgress = root.findViewById(R.id.progress_battery_switch);
    batteryTipText = root.findViewById(R.id.title_battery_switch_tip);
    appSwitchoverLayout = root.findViewById(R.id.layout_app_switchover);
    redDotText = root.findViewById(R.id.image_red_dot);

    // Taps are taken on the rows; each toggle case in onClick flips its box in code, so a row tap
    // acts as the switch.
    shareDeviceLayout.setOnClickListener(this);
    setVolumeLayout.setOnClickListener(this);
    lightLayout.setOnClickListener(this);
    carpetDepthLayout.setOnClickListener(this);
    carpetModeLayout.setOnClickListener(this);
    carpetAutoLayout.setOnClickListener(this);
    avoidFallingLayout.setOnClickListener(this);
    rebootLayout.setOnClickListener(this);
    deleteMapLayout.setOnClickListener(this);
    renameLayout.setOnClickListener(this);
    reconnectLayout.setOnClickListener(this);
    deviceInfoLayout.setOnClickListener(this);
    msgLayout.setOnClickListener(this);
    unbindText.setOnClickListener(this);
    userGuideLayout.setOnClickListener(this);
    unitLayout.setOnClickListener(this);
    softWallLayout.setOnClickListener(this);
    wifiManagerLayout.setOnClickListener(this);
    quietHoursLayout.setOnClickListener(this);
    homeQuickLayout.setOnClickListener(this);
    kitchenToiletLayout.setOnClickListener(this);
    hallwayLayout.setOnClickListener(this);
    appSwitchoverLayout.setOnClickListener(this);
    batterySwitchLayout.setOnClickListener(this);
  }

  /**
   * Picks a message by count. 0 accepted invites gives the "not shared" string, 1 gives the string
   * with that invite's nickname, and 3 gives the "shared to x" string formatted with 3.
   */
  private String buildShareText(List<InviteInfo> inviteInfoList) {
    int size = inviteInfoList.size();
    if (size == 0) {
      return getString(R.string.not_share);
    } else if (size == 1) {
      return getString(R.string.have_to_share_with, inviteInfoList.get(0).getNickName());
    } else {
      return getString(R.string.shared_to_x_person, size);
    }
  }

  /**
   * Receives the Single callback pair. The throwable is only logged, and the page opens whenever a
   * sweeper is known and the fragment still has a context, even with a null text. The sweeper
   * comes from SweeperManager for this serial number, not from the presenter.
   */
  private void openShareDialog(String shareText, Throwable throwable) {
    Logger.error("doShareSweeper -> accept(shareText=" + shareText + ", throwable=" + throwable + ")");
    SweeperManager sm = SweeperManager.getOrCreate(serialNumber);
    Sweeper s = sm.getSweeper();
    if (s != null && getContext() != null) {
      Bundle bundle = new Bundle();
      bundle.putString("sn", serialNumber);
      bundle.putString("title", s.getTitle());
      bundle.putString("model", s.getModel());
      bundle.putString("shareText", shareText);
      ActivityLauncher.open(getActivity(), "share_device_select_type", bundle);
    }
  }

  /**
   * Runs on every radio change while the listener is attached. Without a mop (mopStatus 0) it puts
   * the radio back to the cached level and shows a centred toast instead of sending anything.
   */
  private void onWaterLevelChanged(RadioGroup group, int checkedId) {
    Logger.error("onCheckedChanged(group=" + group + ", checkedId=" + checkedId + ")");
    if (mopStatus == 0) {
      Sweeper sweeper = sweeperPresenter.getSweeper();
      if (sweeper != null) {
        waterGroup.check(waterLevelToRadioId(sweeper.getWater()));
      }
      ToastUtils2.showToastWithGravity(
          getContext(),
          R.string.install_water_tank_and_mop_first,
          Toast.LENGTH_LONG,
          Gravity.CENTER
      );
      return;
    }
    // Radio ids map to pump levels high 3, low 1, middle 2, which mirrors waterLevelToRadioId. The
    // radios stay disabled until a callback with the matching task id enables them again.
    switch (checkedId) {
      case R.id.radio_water_high:
        waterPumpTaskId = sweeperPresenter.setWaterPump(3);
        setWaterEnabled(false);
        break;
      case R.id.radio_water_low:
        waterPumpTaskId = sweeperPresenter.setWaterPump(1);
        setWaterEnabled(false);
        break;
      case R.id.radio_water_middle:
        waterPumpTaskId = sweeperPresenter.setWaterPump(2);
        setWaterEnabled(false);
        break;
      default:
        // NOP
    }
  }

  /**
   * Runs for the confirm dialog of the avoid-falling row, which is only shown when turning the
   * feature off, so needEnable is false here. Buttons other than positive do nothing and leave the
   * box checked.
   */
  private void onAvoidFallingConfirmed(boolean needEnable, DialogInterface dialog, int which) {
    if (which == DialogInterface.BUTTON_POSITIVE) {
      StatReporter.onEvent(getContext(), "3072", needEnable ? 1 : 0);
      avoidFallingTaskId = sweeperPresenter.setAvoidFallingDown(needEnable ? 1 : 0);
      avoidFallingCheck.setChecked(needEnable);
      setAvoidFallingEnabled(false);
    }
  }

  /**
   * Asks before rebooting. The reboot argument 1000 is passed through unchanged. The answer is
   * handled in the "21024" branch of onCommandAnswered, which either warns about a firmware update
   * or marks the device offline.
   */
  private void showRebootDialog() {
    AlertDialogFragment dialog = new AlertDialogFragment();
    dialog.setMessage(getString(R.string.reboot_now));
    dialog.setCancelOnTouchOutside(true);
    dialog.setCancelText(getString(R.string.cancel));
    dialog.setConfirmText(getString(R.string.confirm));
    dialog.setCallback(new AlertDialogFragment.AlertDialogListener() {
      @Override public void onConfirm(DialogFragment dialogFragment) {
        dialogFragment.dismissAllowingStateLoss();
        rebootTaskId = sweeperPresenter.reboot(1000);
        StatReporter.onEventSimple(getContext(), "1054");
      }

      @Override public void onCancel(DialogFragment dialogFragment) {
        dialogFragment.dismissAllowingStateLoss();
      }

      @Override public void onDismiss(DialogInterface dialogInterface) {

      }
    });
    dialog.show(getChildFragmentManager(), "alert_reboot_dialog");
  }

  /**
   * 防跌落开关状态
   *
   * @param enable 是否可操作
   */
  private void setAvoidFallingEnabled(boolean enable) {
    avoidFallingLayout.setEnabled(enable);
    avoidFallingCheck.setEnabled(enable);
    avoidFallingProgress.setVisibility(enable ? View.GONE : View.VISIBLE);
  }

  /**
   * Every refresh* helper copies one cached field into its box, where 1 means checked and any
   * other value means unchecked. A missing sweeper leaves the box unchanged.
   */
  private void refreshAvoidFalling() {
    Sweeper sweeper = sweeperPresenter.getSweeper();
    if (sweeper != null) {
      avoidFallingCheck.setChecked(sweeper.getAvoidFallingDown() == 1);
    }
  }

  // 电量设置
  private void setBatteryEnabled(boolean enable) {
    // Same pending pattern for the battery row, whose spinner is looked up from root.
    batterySwitchLayout.setEnabled(enable);
    batteryCheck.setEnabled(enable);
    batteryProgress.setVisibility(enable ? View.GONE : View.VISIBLE);
  }

  // 电量设置同步
  private void refreshBatterySwitch() {
    // The battery box is checked only when BPSwitch is 1.
    Logger.error("setBatterySwitchState()");
    Sweeper sweeper = sweeperPresenter.getSweeper();
    if (sweeper != null) {
      Logger.error("sweeper.setBatterySwitchState()=" + sweeper.getBPSwitch());
      batteryCheck.setChecked(sweeper.getBPSwitch() == 1);
    }
  }


  /**
   * 地毯自动识别开关状态
   *
   * @param enable 是否可操作
   */
  private void setCarpetAutoEnabled(boolean enable) {
    // Pending-state toggle for the carpet auto-recognise row.
    carpetAutoLayout.setEnabled(enable);
    carpetAutoCheck.setEnabled(enable);
    carpetAutoProgress.setVisibility(enable ? View.GONE : View.VISIBLE);
  }

  private void refreshCarpetAuto() {
    Sweeper sweeper = sweeperPresenter.getSweeper();
    if (sweeper != null) {
      carpetAutoCheck.setChecked(sweeper.getCarpetAutoRecognize() == 1);
    }
  }

  /**
   * Pending-state toggle for the carpet depth row.
   */
  private void setCarpetDepthEnabled(boolean enable) {
    carpetDepthLayout.setEnabled(enable);
    carpetDepthCheck.setEnabled(enable);
    carpetDepthProgress.setVisibility(enable ? View.GONE : View.VISIBLE);
  }

  private void refreshCarpetDepth() {
    Sweeper sweeper = sweeperPresenter.getSweeper();
    if (sweeper != null) {
      carpetDepthCheck.setChecked(sweeper.getCarpetDepthClean() == 1);
    }
  }


  /**
   * Pending-state toggle for the carpet mode row.
   */
  private void setCarpetModeEnabled(boolean enable) {
    carpetModeLayout.setEnabled(enable);
    carpetModeCheck.setEnabled(enable);
    carpetModeProgress.setVisibility(enable ? View.GONE : View.VISIBLE);
  }

  /**
   * The carpet mode box mirrors the cached auto-boost value, not a field named for carpets.
   */
  private void refreshCarpetMode() {
    Sweeper sweeper = sweeperPresenter.getSweeper();
    if (sweeper != null) {
      carpetModeCheck.setChecked(sweeper.getAutoBoost() == 1);
    }
  }

  /**
   * Pending-state toggle for the hallway row.
   */
  private void setHallwayEnabled(boolean enable) {
    hallwayLayout.setEnabled(enable);
    hallwayCheck.setEnabled(enable);
    hallwayProgress.setVisibility(enable ? View.GONE : View.VISIBLE);
  }

  /**
   * The hallway box is checked when the hallway two-count value is 1.
   */
  private void refreshHallway() {
    Logger.error("setHallwayState()");
    Sweeper sweeper = sweeperPresenter.getSweeper();
    if (sweeper != null) {
      Logger.error("sweeper.getKitchenToiletLastSweep()=" + sweeper.getHallwaySweepTwoCount());
      hallwayCheck.setChecked(sweeper.getHallwaySweepTwoCount() == 1);
    }
  }

  /**
   * Runs on every resume, so the two quick-clean icons follow the left and right button types in
   * the cached sweeper each time the screen returns.
   */
  private void refreshQuickIcons() {
    Sweeper sweeper = sweeperPresenter.getSweeper();
    if (sweeper != null) {
      int left = getCleanIconRes(0, sweeper.getStartLeftBtnType());
      int right = getCleanIconRes(1, sweeper.getStartRightBtnType());
      quickLeftImage.setImageDrawable(ContextCompat.getDrawable(getContext(), left));
      quickRightImage.setImageDrawable(ContextCompat.getDrawable(getContext(), right));
    }
  }

  /**
   * Pending-state toggle for the kitchen/toilet row.
   */
  private void setKitchenEnabled(boolean enable) {
    kitchenToiletLayout.setEnabled(enable);
    kitchenToiletCheck.setEnabled(enable);
    kitchenToiletProgress.setVisibility(enable ? View.GONE : View.VISIBLE);
  }

  /**
   * The kitchen/toilet box is checked when the last-sweep value is 1.
   */
  private void refreshKitchen() {
    Logger.error("setKitchenToiletState()");
    Sweeper sweeper = sweeperPresenter.getSweeper();
    if (sweeper != null) {
      Logger.error("sweeper.getKitchenToiletLastSweep()=" + sweeper.getKitchenToiletLastSweep());
      kitchenToiletCheck.setChecked(sweeper.getKitchenToiletLastSweep() == 1);
    }
  }

  /**
   * Pending-state toggle for the LED row.
   */
  private void setLedEnabled(boolean enable) {
    lightLayout.setEnabled(enable);
    ledCheck.setEnabled(enable);
    ledProgress.setVisibility(enable ? View.GONE : View.VISIBLE);
  }

  /**
   * The LED box is checked when the cached LED value is 1.
   */
  private void refreshLed() {
    Logger.error("setLedState()");
    Sweeper sweeper = sweeperPresenter.getSweeper();
    if (sweeper != null) {
      Logger.error("sweeper.getLed()=" + sweeper.getLed());
      ledCheck.setChecked(sweeper.getLed() == 1);
    }
  }

  /**
   * Only the three buttons are disabled, not the group. INVISIBLE rather than GONE keeps the
   * spinner's space, so the layout does not shift.
   */
  private void setWaterEnabled(boolean enable) {
    waterLowRadio.setEnabled(enable);
    waterMiddleRadio.setEnabled(enable);
    waterHighRadio.setEnabled(enable);
    waterProgress.setVisibility(enable ? View.INVISIBLE : View.VISIBLE);
  }

  /**
   * Pending-state toggle for the soft-along-wall row.
   */
  private void setSoftWallEnabled(boolean enable) {
    softWallLayout.setEnabled(enable);
    softWallCheck.setEnabled(enable);
    softWallProgress.setVisibility(enable ? View.GONE : View.VISIBLE);
  }

  /**
   * The soft-wall box is checked when the cached soft value is 1.
   */
  private void refreshSoftWall() {
    Logger.error("setSoftAlongWallState()");
    Sweeper sweeper = sweeperPresenter.getSweeper();
    if (sweeper != null) {
      Logger.error("sweeper.getSoft()=" + sweeper.getSoft());
      softWallCheck.setChecked(sweeper.getSoft() == 1);
    }
  }

  /**
   * The listener is removed before check() and restored after it, so syncing from cached state
   * does not run onWaterLevelChanged and send a pump command. Reattaching must happen every time,
   * or later user taps would be ignored.
   */
  private void refreshWaterPump() {
    Logger.error("setWaterPump()");
    Sweeper sweeper = sweeperPresenter.getSweeper();
    if (sweeper != null) {
      Logger.error("sweeper.getWater()=" + sweeper.getWater());
      waterGroup.setOnCheckedChangeListener(null);
      waterGroup.check(waterLevelToRadioId(sweeper.getWater()));
      waterGroup.setOnCheckedChangeListener(waterCheckedListener);
    }
  }

  /**
   * Fetches the invite list. Success goes to onShareInfoLoaded, and a server failure or a
   * transport error only shows a short toast.
   */
  private void shareSweeper() {
    Logger.error("shareSweeper()");
    SweeperApi.getInstance()
        .getInviteList(serialNumber)
        .compose(this.observeEvent(BaseFragment.Event.DESTROY_VIEW))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new HeadObserver<InviteInfoList>() {
          @Override public void onSuccess(Head<InviteInfoList> inviteInfoListHead) {
            super.onSuccess(inviteInfoListHead);
            onShareInfoLoaded(inviteInfoListHead);
          }

          @Override public void onFailed(ErrorInfo errorInfo) {
            super.onFailed(errorInfo);
            Logger.error("shareSweeper -> onFailed2(errorInfo=" + errorInfo + ")");
            ToastUtils2.showText(
                getContext(),
                getString(R.string.error) + ":" + errorInfo.getErrmsg(),
                Toast.LENGTH_SHORT
            );
          }

          @Override public void onError(Throwable e) {
            super.onError(e);
            Logger.error("shareSweeper -> onError(throwable=" + e + ")");
            String des = e.getMessage();
            // The three connection-level exception types are shown as the generic network message.
            // Any other error shows its own message, which may be null.
            if (e instanceof UnknownHostException ||
                e instanceof ConnectException ||
                e instanceof SocketTimeoutException) {
              des = getString(R.string.error_network_anomaly);
            }
            ToastUtils2.showText(
                getContext(),
                des,
                Toast.LENGTH_SHORT
            );
          }
        });
    // Reported as soon as the request is subscribed, before and regardless of its outcome.
    StatReporter.onEventSimple(getContext(), "1022");
  }

  /**
   * Stores the local message preference only; no device command is sent. Turning it on saves at
   * once, while turning it off needs confirmation. onClick has already flipped the box, so Cancel
   * re-checks it and saves true, and Confirm saves false.
   */
  private void confirmMsgSwitch(boolean isChecked) {
    if (isChecked) {
      SweeperPrefs.setMsgSwitch(getContext(), serialNumber, isChecked);
    } else {
      AlertDialogFragment dialog = new AlertDialogFragment();
      dialog.setMessage(getString(R.string.close_sweeper_msg_tips));
      dialog.setCancelText(getString(R.string.cancel));
      dialog.setConfirmText(getString(R.string.sure_close));
      dialog.setCallback(new AlertDialogFragment.AlertDialogListener() {
        @Override public void onCancel(DialogFragment dialogFragment) {
          dialogFragment.dismissAllowingStateLoss();
          SweeperPrefs.setMsgSwitch(getContext(), serialNumber, true);
          msgCheck.setChecked(true);
        }

        @Override public void onConfirm(DialogFragment dialogFragment) {
          dialogFragment.dismissAllowingStateLoss();
          SweeperPrefs.setMsgSwitch(getContext(), serialNumber, false);
          msgCheck.setChecked(false);
        }

        @Override public void onDismiss(DialogInterface dialogInterface) {

        }
      });
      dialog.show(getChildFragmentManager(), "alert_msg_switch_dialog");
    }
  }

  /**
   * Owner path. It follows the same threading as removeDevice, but failures with errno 205 or 204
   * are routed to onSuccess, so they also show the unbind-OK toast, set RESULT_OK and finish.
   */
  private void unbindSweeper() {
    SweeperApi.getInstance()
        .unbindDevice(serialNumber)
        .compose(this.observeEvent(BaseFragment.Event.DESTROY_VIEW))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ErrorInfoObserver<ErrorInfo>() {
          @Override public void onFailed(ErrorInfo errorInfo) {
            super.onFailed(errorInfo);
            if (errorInfo.getErrno() == 205 || errorInfo.getErrno() == 204) {
              onSuccess(errorInfo);
            } else {
              ToastUtils2.showText(
                  getContext(),
                  getString(R.string.unbind_failed) + ":" + errorInfo.getErrmsg(),
                  Toast.LENGTH_LONG
              );
            }
          }

          @Override public void onSuccess(ErrorInfo errorInfo) {
            super.onSuccess(errorInfo);
            ToastUtils2.showRes(getContext(), R.string.unbind_ok, Toast.LENGTH_LONG);
            setResultCode(Activity.RESULT_OK);
            finishActivity();
          }

          @Override public void onError(Throwable e) {
            super.onError(e);
            ToastUtils2.showRes(getContext(), R.string.error_network_anomaly, Toast.LENGTH_LONG);
          }
        });
  }

  /**
   * Handles only command "21024". The first stored id that matches is restored from cached state
   * and re-enabled. Water and soft-wall timeouts show no toast, while the others show the timeout
   * message. Task ids are not cleared here.
   */
  @Override public void onCommandTimeout(String cmd, String taskId) {
    Logger.error("onSendCmdTimeout(cmd=" + cmd + ", taskid=" + taskId + ")");
    if (TextUtils.equals(cmd, "21024")) {
      if (TextUtils.equals(ledTaskId, taskId)) { // led
        refreshLed();
        setLedEnabled(true);
        ToastUtils2.showRes(getContext(), R.string.error_wait_result_timeout, Toast.LENGTH_SHORT);
      } else if (TextUtils.equals(carpetModeTaskId, taskId)) {
        refreshCarpetMode();
        setCarpetModeEnabled(true);
        ToastUtils2.showRes(getContext(), R.string.error_wait_result_timeout, Toast.LENGTH_SHORT);
      } else if (TextUtils.equals(carpetDepthTaskId, taskId)) {
        refreshCarpetDepth();
        setCarpetDepthEnabled(true);
        ToastUtils2.showRes(getContext(), R.string.error_wait_result_timeout, Toast.LENGTH_SHORT);
      } else if (TextUtils.equals(carpetAutoTaskId, taskId)) {
        refreshCarpetAuto();
        setCarpetAutoEnabled(true);
        ToastUtils2.showRes(getContext(), R.string.error_wait_result_timeout, Toast.LENGTH_SHORT);
      } else if (TextUtils.equals(avoidFallingTaskId, taskId)) {
        refreshAvoidFalling();
        setAvoidFallingEnabled(true);
        ToastUtils2.showRes(getContext(), R.string.error_wait_result_timeout, Toast.LENGTH_SHORT);
      } else if (TextUtils.equals(waterPumpTaskId, taskId)) {
        refreshWaterPump();
        setWaterEnabled(true);
      } else if (TextUtils.equals(softWallTaskId, taskId)) {
        refreshSoftWall();
        setSoftWallEnabled(true);
      } else if (TextUtils.equals(kitchenToiletTaskId, taskId)) {
        refreshKitchen();
        setKitchenEnabled(true);
        ToastUtils2.showRes(getContext(), R.string.error_wait_result_timeout, Toast.LENGTH_SHORT);
      } else if (TextUtils.equals(hallwayTaskId, taskId)) {
        refreshHallway();
        setHallwayEnabled(true);
        ToastUtils2.showRes(getContext(), R.string.error_wait_result_timeout, Toast.LENGTH_SHORT);
      } else if (TextUtils.equals(batteryTaskId, taskId)) {
        refreshBatterySwitch();
        setBatteryEnabled(true);
        ToastUtils2.showRes(getContext(), R.string.error_wait_result_timeout, Toast.LENGTH_SHORT);
      }
    }
  }

  /**
   * Only the name label is updated, not the whole screen.
   */
  @Override public void onSweeperTitleChanged() {
    Sweeper sweeper = sweeperPresenter.getSweeper();
    if (sweeper != null) {
      sweeperNameText.setText(sweeper.getTitle());
    }
  }

  /**
   * Checks volumeText as well as the sweeper before writing, so nothing is written when the view
   * has not been bound yet. The percent math is the same as in refreshUi.
   */
  @Override public void onSweepStatusChanged() {
    super.onSweepStatusChanged();
    Sweeper sweeper = sweeperPresenter.getSweeper();
    if (sweeper != null && volumeText != null) {
      volumeText.setText(sweeper.getVol() * 10 + "%");
    }
  }

  /**
   * Two codes are handled. Under "20001" the matching id is cleared and its row re-enabled; the
   * soft-wall id is not cleared, and battery is not in this chain. Under "21024" reboot and
   * delete-map answers give toasts, and the other ids only re-enable their row without clearing
   * the id.
   */
  @Override public void onCommandAnswered(String cmd, String data, String taskId) {
    Logger.error("onResponse(cmd=" + cmd + ", data=" + data + ", taskid=" + taskId + ")");
    if (TextUtils.equals(cmd, "20001")) {
      Logger.error("mTaskIdLed=" + ledTaskId + ", taskid=" + taskId);
      if (TextUtils.equals(ledTaskId, taskId)) { // led
        ledTaskId = null;
        setLedEnabled(true);
      } else if (TextUtils.equals(carpetDepthTaskId, taskId)) {
        carpetDepthTaskId = null;
        setCarpetDepthEnabled(true);
      } else if (TextUtils.equals(carpetAutoTaskId, taskId)) {
        carpetAutoTaskId = null;
        setCarpetAutoEnabled(true);
      } else if (TextUtils.equals(avoidFallingTaskId, taskId)) {
        avoidFallingTaskId = null;
        setAvoidFallingEnabled(true);
      } else if (TextUtils.equals(carpetModeTaskId, taskId)) {
        carpetModeTaskId = null;
        setCarpetModeEnabled(true);
      } else if (TextUtils.equals(waterPumpTaskId, taskId)) {
        waterPumpTaskId = null;
        setWaterEnabled(true);
      } else if (TextUtils.equals(softWallTaskId, taskId)) {
        setSoftWallEnabled(true);
      } else if (TextUtils.equals(kitchenToiletTaskId, taskId)) {
        kitchenToiletTaskId = null;
        setKitchenEnabled(true);
      } else if (TextUtils.equals(hallwayTaskId, taskId)) {
        hallwayTaskId = null;
        setHallwayEnabled(true);
      }
    }
    if (TextUtils.equals(cmd, "21024")) {
      if (TextUtils.equals(rebootTaskId, taskId)) { // reboot
        // The "code" field of the answer JSON decides the reboot outcome: -5 gives the
        // firmware-update message, and any other value counts as accepted.
        if (AppUtils.getJsonInt(data, "code") == -5) {
          ToastUtils2.showRes(getContext(), R.string.not_available_in_firmware_update, Toast.LENGTH_LONG);
        } else {
          ToastUtils2.showRes(getContext(), R.string.send_reboot_cmd_ok, Toast.LENGTH_SHORT);
          // After an accepted reboot the presenter is told to mark the device offline.
          sweeperPresenter.setDeviceOffline();
        }
      } else if (TextUtils.equals(deleteMapTaskId, taskId)) { // clear map
        ToastUtils2.showRes(getContext(), R.string.send_delete_map_cmd_ok, Toast.LENGTH_SHORT);
      } else if (TextUtils.equals(ledTaskId, taskId)) { // led
        setLedEnabled(true);
      } else if (TextUtils.equals(carpetModeTaskId, taskId)) {
        setCarpetModeEnabled(true);
      } else if (TextUtils.equals(carpetDepthTaskId, taskId)) {
        setCarpetDepthEnabled(true);
      } else if (TextUtils.equals(carpetAutoTaskId, taskId)) {
        setCarpetAutoEnabled(true);
      } else if (TextUtils.equals(avoidFallingTaskId, taskId)) {
        setAvoidFallingEnabled(true);
      } else if (TextUtils.equals(waterPumpTaskId, taskId)) {
        setWaterEnabled(true);
      } else if (TextUtils.equals(softWallTaskId, taskId)) {
        setSoftWallEnabled(true);
      } else if (TextUtils.equals(kitchenToiletTaskId, taskId)) {
        setKitchenEnabled(true);
      } else if (TextUtils.equals(hallwayTaskId, taskId)) {
        setHallwayEnabled(true);
      } else if (TextUtils.equals(batteryTaskId, taskId)) {
        setBatteryEnabled(true);
      }
    }
  }

  /**
   * Dispatches row taps by view id. Most device toggles first pass the row's capability flag to
   * checkFirmwareStatus and do nothing if it returns false. Otherwise they flip the box, send the
   * command, store the task id and disable the row until a callback arrives.
   */
  @Override public void onClick(View v) {
    int id = v.getId();
    switch (id) {
      case R.id.layout_app_switchover: {
        // Reads the cached sweeper without a null check, so this case relies on one being present
        // when the row is tapped.
        Sweeper sweeper = sweeperPresenter.getSweeper();
        Intent intent = new FlutterActivity.NewEngineIntentBuilder(
            SweeperFlutterActivity.class).initialRoute("/page/setting/appSwitchover").build(getContext());
        intent.putExtra("sn", serialNumber);
        // The battery level is clamped by BatteryIconResolver before it is passed as an extra to
        // the new engine's route.
        intent.putExtra("battery", BatteryIconResolver.clampBattery(sweeper.getBatteryUse()));
        startActivity(intent);
        // Clears the red-dot flag after launching; onResume reads it and hides the dot when the
        // screen returns.
        SweeperPrefs.setSwitchoverDotShown(getContext(), serialNumber, false);
        break;
      }
      // 电量分层
      case R.id.layout_battery_switch:
        // Asks before changing battery protection. Only Confirm flips the box and sends the
        // command. Its answer is handled only under "21024" in onCommandAnswered, and failure or
        // timeout restore it from BPSwitch.
        AlertDialogFragment batteryDialog = new AlertDialogFragment();
        batteryDialog.setMessage(getString(R.string.title_battery_switch_dialog));
        batteryDialog.setCancelOnTouchOutside(true);
        batteryDialog.setCancelText("否");
        batteryDialog.setConfirmText("是");
        batteryDialog.setCallback(new AlertDialogFragment.AlertDialogListener() {
          @Override public void onCancel(DialogFragment dialogFragment) {
            dialogFragment.dismiss();
          }

          @Override public void onConfirm(DialogFragment dialogFragment) {
            boolean needEnable = !batteryCheck.isChecked();
            batteryTaskId = sweeperPresenter.setBatteryProtection(needEnable);
            batteryCheck.setChecked(needEnable);
            setBatteryEnabled(false);
            dialogFragment.dismiss();
          }

          @Override public void onDismiss(DialogInterface dialogInterface) {

          }
        });
        batteryDialog.show(getChildFragmentManager(), "alert_dialog_battery_switch");
        break;
      case R.id.layout_avoid_falling_down:
        // Enabling sends at once. Disabling opens a dialog that cannot be cancelled, and
        // onAvoidFallingConfirmed sends only on the positive button.
        if (checkFirmwareStatus(sweeperSupport.getSupportPreventDropSwitch())) {
          boolean needEnable = !avoidFallingCheck.isChecked();
          if (needEnable) {
            StatReporter.onEvent(getContext(), "3072", needEnable ? 1 : 0);
            avoidFallingTaskId = sweeperPresenter.setAvoidFallingDown(needEnable ? 1 : 0);
            avoidFallingCheck.setChecked(needEnable);
            setAvoidFallingEnabled(false);
          } else {
            FragmentManager manager = getChildFragmentManager();
            String tag = "dialog_circle_sweep_contains_point";
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
            AlertDialogFragment avoidDialog = builder.title(getStringSafe(R.string.dialog_avoid_falling_down_title))
                .message(getStringSafe(R.string.dialog_avoid_falling_down_desc))
                .cancelable(false)
                .cancelOnTouchOutside(false)
                .confirmText(getStringSafe(R.string.dialog_avoid_falling_down_confirm))
                .cancelText(getStringSafe(R.string.cancel))
                .clickListener((dialog, which) -> onAvoidFallingConfirmed(needEnable, dialog, which))
                .build();
            avoidDialog.show(manager, tag);
          }
        }
        break;
      case R.id.layout_carpet_auto_recognize:
        // Gated by the same depth-clean flag that controls this row's visibility. The command is
        // sent before the box is flipped.
        if (checkFirmwareStatus(sweeperSupport.getSupportCarpetDepthClean())) {
          boolean enable = !carpetAutoCheck.isChecked();
          carpetAutoTaskId = sweeperPresenter.setCarpetAuto(enable);
          carpetAutoCheck.setChecked(enable);
          setCarpetAutoEnabled(false);
        }
        break;
      case R.id.layout_carpet_depth_sweep:
        // Carpet depth toggle, sent before the box flip.
        if (checkFirmwareStatus(sweeperSupport.getSupportCarpetDepthClean())) {
          boolean enable = !carpetDepthCheck.isChecked();
          carpetDepthTaskId = sweeperPresenter.setCarpetDepthOn(enable);
          carpetDepthCheck.setChecked(enable);
          setCarpetDepthEnabled(false);
        }
        break;
      case R.id.layout_carpet_mode_on_off:
        // Carpet mode toggle, gated by the carpet-mode capability.
        if (checkFirmwareStatus(sweeperSupport.getCarpetMode())) {
          boolean enable = !carpetModeCheck.isChecked();
          carpetModeTaskId = sweeperPresenter.setCarpetOn(enable);
          carpetModeCheck.setChecked(enable);
          setCarpetModeEnabled(false);
        }
        break;
      case R.id.layout_delete_map:
        // The stat event is recorded when the dialog opens, and a separate one on confirm.
        if (checkFirmwareStatus(sweeperSupport.getDeleteMap())) {
          showDeleteMapDialog();
          StatReporter.onEventSimple(getContext(), "1055");
        }
        break;
      case R.id.layout_device_info:
        // Opens the page registered under "networkinfo" with only the serial number.
        Bundle infoBundle = new Bundle();
        infoBundle.putString("sn", serialNumber);
        FragmentsActivity.startFragment2(
            getContext(),
            "networkinfo",
            infoBundle
        );
        break;
      case R.id.layout_hallway:
        // Here the box is flipped before the command is sent. Either order leaves the box at the
        // new value until a failure or timeout restores it.
        if (checkFirmwareStatus(sweeperSupport.getSupportRoomType())) {
          StatReporter.onEventSimple(getContext(), "3001");
          boolean enable = !hallwayCheck.isChecked();
          hallwayCheck.setChecked(enable);
          hallwayTaskId = sweeperPresenter.setHallwaySweepTwoCountOn(enable);
          setHallwayEnabled(false);
        }
        break;
      case R.id.layout_home_quick_setting:
        // Opens the quick-setting page; refreshQuickIcons updates the icons when this screen
        // resumes.
        if (checkFirmwareStatus(sweeperSupport.getSupportBlockClean())) {
          StatReporter.onEventSimple(getContext(), "3021");
          Bundle bundle = new Bundle();
          bundle.putString("sn", serialNumber);
          FragmentsActivity.startFragment2(
              getContext(),
              "home_quick",
              bundle
          );
        }
        break;
      case R.id.layout_kitchen_toilet_last_sweep:
        // Same flip-then-send order as the hallway case, gated by the room-type capability.
        if (checkFirmwareStatus(sweeperSupport.getSupportRoomType())) {
          StatReporter.onEventSimple(getContext(), "3002");
          boolean enable = !kitchenToiletCheck.isChecked();
          kitchenToiletCheck.setChecked(enable);
          kitchenToiletTaskId = sweeperPresenter.setKitchenToiletLastSweepOn(enable);
          setKitchenEnabled(false);
        }
        break;
      case R.id.layout_light_on_off:
        // The stat event is reported after the command is sent and the row disabled.
        if (checkFirmwareStatus(sweeperSupport.getLed())) {
          boolean enable = !ledCheck.isChecked();
          ledCheck.setChecked(enable);
          ledTaskId = sweeperPresenter.setLedOn(enable);
          setLedEnabled(false);

          StatReporter.onEventSimple(getContext(), "1059");
        }
        break;
      case R.id.layout_msg_on_off:
        // A local preference only; the box flips here and confirmMsgSwitch may flip it back.
        boolean checked = !msgCheck.isChecked();
        msgCheck.setChecked(checked);
        confirmMsgSwitch(checked);
        break;
      case R.id.layout_quiet_hours:
        Bundle bundle = new Bundle();
        bundle.putString("sn", serialNumber);
        bundle.putString("model", model);
        // A multi-quiet-hours flag of exactly 1 opens the v2 page, and any other value opens the
        // original page. No checkFirmwareStatus gate is applied here.
        if (sweeperSupport.getMultiQuietHours() == 1) {
          FragmentsActivity.startFragment2(
              getContext(),
              "quiet_hours_v2",
              bundle
          );
        } else {
          FragmentsActivity.startFragment2(
              getContext(),
              "quiet_hours",
              bundle
          );
        }
        break;
      case R.id.layout_reboot:
        if (checkFirmwareStatus(sweeperSupport.getReboot())) {
          showRebootDialog();
          StatReporter.onEventSimple(getContext(), "1053");
        }
        break;
      case R.id.layout_reconnect_device:
        // Opens the bind page again with the cached model and product code; it does nothing
        // without a cached sweeper.
        Sweeper sweeper1 = sweeperPresenter.getSweeper();
        if (sweeper1 != null) {
          startDeviceBindPage2(sweeper1.getModel(), sweeper1.getPkCode());
        }
        break;
      case R.id.layout_rename:
        Bundle renameArgs = new Bundle();
        renameArgs.putString("sn", serialNumber);
        renameArgs.putString("title", getString(R.string.modify_device_name));
        // The hint starts from a base product string. When the sweeper reports the model flag, the
        // mapped long model name is appended, unless it is empty.
        String hint = getStringSafe(R.string.sweeper_360);
        Sweeper s = sweeperPresenter.getSweeper();
        if (s != null && s.getModelByX100()) {
          String name = ProductNameMapper.getInstance()
              .getLongName(sweeperPresenter.getSweeper().getModel());
          if (!TextUtils.isEmpty(name)) {
            hint += name;
          }
        }
        renameArgs.putString("hint", hint);
        RenameDialogFragment renameDialog = new RenameDialogFragment();
        renameDialog.setArguments(renameArgs);
        FragmentManager fm = getChildFragmentManager();
        renameDialog.show(fm, "dialog_rename");
        break;
      case R.id.layout_set_volume:
        // Gated by the volume capability. The volume label itself is updated later through
        // onSweepStatusChanged.
        if (checkFirmwareStatus(sweeperSupport.getVolume())) {
          Bundle args = new Bundle();
          args.putString("sn", serialNumber);
          FragmentsActivity.startFragment2(
              getContext(),
              "set_volume",
              args
          );
          StatReporter.onEventSimple(getContext(), "1051");
        }
        break;
      case R.id.layout_share_device:
        shareSweeper();
        break;
      case R.id.layout_soft_along_wall:
        if (checkFirmwareStatus(sweeperSupport.getSoftAlongWall())) {
          // The new state is sent as 1 or 0, and the same value is reported with the stat event.
          boolean isChecked = !softWallCheck.isChecked();
          softWallCheck.setChecked(isChecked);
          int soft = isChecked ? 1 : 0;
          softWallTaskId = sweeperPresenter.setSoftAlongWall(soft);
          StatReporter.onEvent(getContext(), "3022", soft);
          setSoftWallEnabled(false);
        }
        break;
      // The picker gets the label list and the current index. Any stored index outside the list
      // becomes 0, so a stored 5 with two entries opens on metres.
      case R.id.layout_unit:
        Bundle unitBundle = new Bundle();
        unitBundle.putStringArrayList("display_list", unitList);
        int pos = SweeperPrefs.getUnitIndex(getContext());
        if (pos < 0 || pos >= unitList.size()) {
          pos = 0;
        }
        unitBundle.putInt("index", pos);
        StringPickerDialog unitPicker = new StringPickerDialog();
        unitPicker.setArguments(unitBundle);
        unitPicker.setListener(unitPickerListener);
        unitPicker.show(getChildFragmentManager(), "string_picker_dialog");
        break;
      case R.id.layout_user_guide:
        // Only the model "S6" gets the first guide URL; every other model, and a missing sweeper,
        // gets the other one.
        Sweeper sweeper = sweeperPresenter.getSweeper();
        String url = sweeper != null && TextUtils.equals(sweeper.getModel(), "S6") ?
            getStringSafe(R.string.url_user_guide) : getStringSafe(R.string.url_user_guide_s5);
        WebViewActivity.start(
            getContext(),
            url,
            getStringSafe(R.string.user_guide_text)
        );
        break;
      case R.id.layout_wifi_manager:
        if (checkFirmwareStatus(sweeperSupport.getSupportWifiManager())) {
          StatReporter.onEventSimple(getContext(), "3020");
          Bundle wifiBundle = new Bundle();
          wifiBundle.putString("sn", serialNumber);
          FragmentsActivity.startFragment2(
              getContext(),
              "wifi_manager",
              wifiBundle
          );
        }
        break;
      case R.id.text_unbind_device:
        // The message and the confirm action both follow isOwner: owners unbind the device, and
        // others only remove the shared entry.
        AlertDialogFragment unbindDialog = new AlertDialogFragment();
        unbindDialog.setMessage(getString(isOwner ?
            R.string.unbind_deivce_need_reconfigure :
            R.string.the_device_will_removed_from_homepage));
        unbindDialog.setCancelOnTouchOutside(true);
        unbindDialog.setCallback(new AlertDialogFragment.AlertDialogListener() {
          @Override public void onCancel(DialogFragment dialogFragment) {
            dialogFragment.dismiss();
          }

          @Override public void onConfirm(DialogFragment dialogFragment) {
            dialogFragment.dismiss();
            if (isOwner) {
              unbindSweeper();
            } else {
              removeDevice();
            }
          }

          @Override public void onDismiss(DialogInterface dialogInterface) {

          }
        });
        unbindDialog.show(getChildFragmentManager(), "alert_dialog_unbind");
        StatReporter.onEventSimple(getContext(), "1024");
        break;
    }
  }

  /**
   * Runs before the view exists. It reads the model and mop status from the arguments, builds the
   * unit labels, and sends a local SWEEPER_UPDATE broadcast. getContext() is used here, so the
   * fragment must already be attached.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle intent = getArguments();
    if (intent != null) {
      model = intent.getString("model");
      mopStatus = intent.getInt("mopStatus");
    }
    // The append order defines the unit index stored by the picker: entry 0 is metres and entry 1
    // is feet.
    unitList.add(getStringSafe(R.string.meter_unit) + "(m²)");
    unitList.add(getStringSafe(R.string.foot_unit) + "(ft²)");
    LocalBroadcastManager.getInstance(getContext())
        .sendBroadcast(new Intent("com.qihoo.smarthome.sweeper.SWEEPER_UPDATE"));
  }

  /**
   * Views are bound here, but the presenter does not exist until onViewCreated, so refreshUi
   * cannot run yet.
   */
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_general_setting, container, false);
    setTitleBar(root, getString(R.string.general_setup), false);
    bindViews(root);
    return root;
  }

  /**
   * Undoes what onViewCreated set up. The receiver is unregistered only while a context is
   * available, and the presenter is destroyed before the superclass tears down the view.
   */
  @Override public void onDestroyView() {
    if (getContext() != null) {
      LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(sweeperReceiver);
    }
    sweeperPresenter.onDestroy();
    super.onDestroyView();
  }

  /**
   * Resumes read the red-dot preference and redraw the quick icons, so both pick up changes made
   * on pages opened from here.
   */
  @Override public void onResume() {
    super.onResume();
    boolean visible = SweeperPrefs.isSwitchoverDotShown(getContext(), serialNumber);
    redDotText.setVisibility(visible ? View.VISIBLE : View.GONE);
    refreshQuickIcons();
  }

  /**
   * The presenter is created with this fragment as its callback target and started. The bind
   * receiver is then registered, and refreshUi runs last because it needs both the bound views and
   * the presenter.
   */
  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    sweeperPresenter = new SweeperPresenter(serialNumber, this);
    sweeperPresenter.onCreate();
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.qihoo.smarthome.sweeper.SWEEPER_BIND");
    LocalBroadcastManager.getInstance(getContext()).registerReceiver(sweeperReceiver, filter);
    refreshUi();
  }

  /**
   * Handles only command "21024". A matching setting is restored from cached state and re-enabled,
   * and the command message is shown for any failure under that code, matched or not.
   */
  @Override public void onCommandFailed(String cmd, int code, String cmdMsg, String taskId) {
    Logger.error("onSendCmdFaild(cmd=" + cmd + ", code=" + code + ", msg=" + cmdMsg + ", taskid=" + taskId + ")");
    if (TextUtils.equals(cmd, "21024")) {
      if (TextUtils.equals(ledTaskId, taskId)) { // led
        refreshLed();
        setLedEnabled(true);
      } else if (TextUtils.equals(carpetDepthTaskId, taskId)) {
        refreshCarpetDepth();
        setCarpetDepthEnabled(true);
      } else if (TextUtils.equals(carpetAutoTaskId, taskId)) {
        refreshCarpetAuto();
        setCarpetAutoEnabled(true);
      } else if (TextUtils.equals(avoidFallingTaskId, taskId)) {
        refreshAvoidFalling();
        setAvoidFallingEnabled(true);
      } else if (TextUtils.equals(carpetModeTaskId, taskId)) {
        refreshCarpetMode();
        setCarpetModeEnabled(true);
      } else if (TextUtils.equals(waterPumpTaskId, taskId)) {
        refreshWaterPump();
        setWaterEnabled(true);
      } else if (TextUtils.equals(softWallTaskId, taskId)) {
        refreshSoftWall();
        setSoftWallEnabled(true);
      } else if (TextUtils.equals(kitchenToiletTaskId, taskId)) {
        refreshKitchen();
        setKitchenEnabled(true);
      } else if (TextUtils.equals(hallwayTaskId, taskId)) {
        refreshHallway();
        setHallwayEnabled(true);
      } else if (TextUtils.equals(batteryTaskId, taskId)) {
        refreshBatterySwitch();
        setBatteryEnabled(true);
      }
      ToastUtils2.showText(getContext(), cmdMsg, Toast.LENGTH_SHORT);
    }
  }

  /**
   * Only logs; rows are already disabled by the click that sent the command.
   */
  @Override public void onCommandSent(String cmd, String taskId) {
    Logger.error("onSendCmdStart(cmd=" + cmd + ", taskid=" + taskId + ")");
  }

  /**
   * Adds nothing to the superclass; the presenter and receiver are released in onDestroyView.
   */
  @Override public void onDestroy() {
    super.onDestroy();
  }

  /**
   * Registered in onViewCreated for the SWEEPER_BIND action only. Receiving it finishes the
   * hosting activity.
   */
  BroadcastReceiver sweeperReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      Logger.error("action=" + action);
      if (TextUtils.equals(action, "com.qihoo.smarthome.sweeper.SWEEPER_BIND")) {
        finishActivity(); // 刷新扫地机
      }
    }
  };

  /**
   * Maps a pump level to its radio id: 2 to middle, 3 to high, and 1 or any other value (for
   * example 0) to low.
   */
  private int waterLevelToRadioId(int water) {
    switch (water) {
      case 2: // middle
        return R.id.radio_water_middle;
      case 3: // high
        return R.id.radio_water_high;
      case 1: // low
      default:
        return R.id.radio_water_low;
    }
  }
}
