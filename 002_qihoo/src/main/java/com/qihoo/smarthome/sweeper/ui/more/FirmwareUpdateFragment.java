/*
 * Drives the sweeper's firmware upgrade screen. When the view is built it either resumes an
 * upgrade already running or checks versions: first the device list, to refresh the cached
 * firmware version, then the OTA service, to look for a newer package, while an "ota" icon loads
 * from cache and then from the cloud. Tapping the update button sends command "21021" with the OTA
 * result as JSON. A successful reply switches to the progress view and tells UpdateManager to
 * start monitoring, with a timeout derived from the package size. The shared updateListener is
 * registered in loadUpdateState and removed in onDestroyView; it reads UpdateManager's code and
 * progress, then opens the success page once or shows an error dialog that closes the activity.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.qihoo.common.util.Logger;
import com.qihoo.common.widget.ToastUtil;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.common.CommonUtils2;
import com.qihoo.smarthome.sweeper.common.DeviceNameManager;
import com.qihoo.smarthome.sweeper.common.StatUtils;
import com.qihoo.smarthome.sweeper.common.TipsDialogFragment;
import com.qihoo.smarthome.sweeper.control.SweeperListener;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.control.UpdateManager;
import com.qihoo.smarthome.sweeper.entity.ModelInfo;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.UpdateInfo;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import com.qihoo.smarthome.sweeper.net.entity.DeviceInfo;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.net.entity.Head;
import com.qihoo.smarthome.sweeper.net.entity.OTAInfo;
import com.qihoo.smarthome.sweeper.net.ota.OtaApi;
import com.qihoo.smarthome.sweeper.net.ota.OtaClient;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;
import com.qihoo.smarthome.sweeper.ui.SweeperFragment;
import com.qihoo.smarthome.sweeper.util.PrefsHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 固件升级
 */
public class FirmwareUpdateFragment extends SweeperFragment implements View.OnClickListener {

  private ImageView iconView;
  private TextView updateButton;
  private TextView updateInfoText;
  private TextView progressText;
  private TextView infoText;

  /**
   * Per-serial-number instance obtained in loadUpdateState; it holds the OTA result, the progress
   * and the updating flag that the listener, the click handler, getTimeout and openAddDeviceSelect
   * all read.
   */
  UpdateManager updateManager;
  Sweeper       sweeper;
  /**
   * OTA name of the sweeper model, set in loadUpdateState; used as the icon query key, to build
   * the OTA model name "360SmartIOT_Clean_Fireware_" + key, and to detect the special model.
   */
  private String firmwareKey;

  /**
   * Serializes the OTA result both as the 21021 command payload and into the raw-code error
   * message.
   */
  Gson gson = new Gson();

  /**
   * dontAnimate turns off Glide's transition, so a cached icon and its cloud replacement swap
   * without a fade.
   */
  private RequestOptions iconOptions = new RequestOptions().dontAnimate();

  /**
   * 升级失败错误码的标志位。
   */
  public final        int     lowBatteryFlag      = 1;           // 电量低，不能升级
  /**
   * Flags are tested against a positive updateInfo code and several can be set at once, e.g. code
   * 3 (1|2) lists both low battery and not in the charging pile.
   */
  public final        int     notInPileFlag       = 1 << 1;      // 扫地机没在充电桩，不能升级
  /**
   * Bit 3 (value 8) gives the same not-in-pile message as notInPileFlag.
   */
  public final        int     notInPileAltFlag    = 1 << 3;      // 扫地机没在充电桩，不能升级
  public final        int     updatingFlag        = 1 << 4;      // 扫地机上程序在升级
  /**
   * Keeps showUpdateSuccess from opening the success page more than once per fragment, even if
   * several paths reach success.
   */
  private             boolean successShown        = false;       // 成功状态只显示一次

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Activity activity = getActivity();
    if (activity != null) {
      // 升级过程中屏幕保持点亮
      activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_firmware_update, container, false);
    setupTitleBar(view, getString(R.string.firmware_update), false);
    // Binds the views, and must run before loadUpdateState, which can write to them at once
    // through openAddDeviceSelect and the listener.
    onPlusClick(view);
    loadUpdateState();
    return view;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    StatUtils.addStatNumber(getContext(), "1017"); // 进入固件升级
  }

  @Override public void onDestroyView() {
    // Unregisters so later progress callbacks from UpdateManager do not reach this fragment's
    // destroyed views.
    updateManager.removeListener(updateListener);
    super.onDestroyView();
  }

  private void onPlusClick(View view) {
    iconView = (ImageView) view.findViewById(R.id.image_icon);
    updateButton = (TextView) view.findViewById(R.id.btn_update);
    updateButton.setOnClickListener(this);
    updateInfoText = (TextView) view.findViewById(R.id.text_update_info);
    progressText = (TextView) view.findViewById(R.id.text_progress);
    infoText = (TextView) view.findViewById(R.id.text_info);

    // The button stays hidden until showOtaInfo finds a newer version.
    updateButton.setVisibility(View.GONE);
    infoText.setText("");
    updateInfoText.setText("");

  }

  @SuppressLint("CheckResult")
  private void loadUpdateState() {
    // sn is inherited; both managers are looked up by it, so every query below targets the same
    // device.
    updateManager = UpdateManager.getInstance(sn);
    SweeperManager sweeperManager = SweeperManager.getOrCreate(sn);
    sweeper = sweeperManager.getSweeper();
    Logger.error("mSweeper=" + sweeper);
    firmwareKey = DeviceNameManager.getInstance().getOtaName(sweeper.getModel());

    // Resume case: draws the progress UI and replays the current state by calling onStart
    // directly, skipping the version queries.
    if (updateManager.isUpdating()) {
      // 升级进行中，直接进入升级界面
      openAddDeviceSelect();
      updateListener.onStart();
    } else {
      // 版本查询
      fetchDeviceInfo();
      // The icon URL stored by an earlier loadIcon is shown first, so the screen has an image
      // before the cloud lookup returns.
      String deviceIcon = PrefsHelper.getDeviceIcon(getContext(), sn, "ota");
      Glide.with(getContext())
          .load(deviceIcon)
          .apply(iconOptions)
          .into(iconView);

      // Keeps only responses with errno 0, unwraps the payload to ModelInfo and then its icon
      // list, emits each icon separately and passes those that survive IconInfoFilter to the
      // consumer; the compose step ties the stream to the DESTROY_VIEW event.
      CleanClient
          .getCleanApi()
          .getModelInfo(3, sn, firmwareKey) // 读取云端制定的固件图标
          .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
          .filter(FirmwareUpdateFragment::isErrnoOk)// 错误处理
          .map(HeadPayloadFunction.getInstance())
          .map(ModelInfoExtractor.getInstance())
          .map(IconListExtractor.getInstance())
          .flatMap(ListToObservable.getInstance())          // 逐个处理
          .filter(IconInfoFilter.getInstance())       // 过滤
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(IconInfoConsumer.create(this), ErrorConsumer.getInstance());
    }

    // 监听固件升级回调
    updateManager.addListener(updateListener);
  }

  private static boolean isErrnoOk(Head head) {
    // An errno of 0 marks a successful response.
    return head.getErrno() == 0;
  }

  static boolean isOtaIcon(ModelInfo.IconInfo iconInfo) {
    // True only when func is "ota" and the URL is non-empty; e.g. func "ota" with an empty icon is
    // rejected.
    return TextUtils.equals(iconInfo.getFunc(), "ota") && !TextUtils.isEmpty(iconInfo.getIcon());
  }

  void loadIcon(ModelInfo.IconInfo iconInfo) {
    Logger.error("accept(iconInfo=" + iconInfo + ")");
    // If openAddDeviceSelect has already started the gear animation, the image is left alone; the
    // URL is still stored for the next visit.
    if (!(iconView.getDrawable() instanceof AnimationDrawable)) {
      Glide.with(getContext())
          .load(iconInfo.getIcon())
          .apply(iconOptions)
          .into(iconView);
    }
    PrefsHelper.setDeviceIcon(getContext(), sn, "ota", iconInfo.getIcon());
  }

  static void logThrowable(Throwable throwable) {
    Logger.error("accept(throwable=" + throwable + ")");
  }

  /**
   * 请求设备信息。
   * 得到设备当前的固件版本，及其versionCode.
   */
  io.reactivex.Observable<DeviceInfo> requestDeviceInfo() {
    // Fetches the account's device list, keeps only successful heads, flattens the list into
    // single DeviceInfo items and filters them with a predicate bound to this fragment; the stream
    // may complete without emitting.
    return CleanClient.getCleanApi()
        .getDevList()
        .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .filter(HeadSuccessPredicate.getInstance())
        .map(HeadDataFunction.getInstance())
        .map(DeviceListFunction.getInstance())
        .flatMap(ListToObservableFunction.getInstance())
        .filter(DeviceInfoFilterPredicate.create(this));
  }

  static boolean hasData(Head head) {
    // True only when both the response and its payload exist.
    return head != null && head.getData() != null;
  }

  boolean isSameDevice(DeviceInfo deviceInfo) {
    // Matches by serial number; a null info never matches.
    return deviceInfo != null && TextUtils.equals(deviceInfo.getSn(), sn);
  }

  @SuppressLint("CheckResult")
  private void fetchDeviceInfo() {
    // Both the error path and the completion path go on to requestOtaInfo, so the OTA check still
    // runs, using the cached version, if the device list fails.
    requestDeviceInfo()
        .subscribe(DeviceInfoConsumer.create(this),
            FirmwareErrorConsumer.create(this),
            FirmwareCompleteAction.create(this));
  }

  void applyDeviceInfo(DeviceInfo deviceInfo) {
    Logger.error("accept(deviceInfo=" + deviceInfo + ")");
    // Writes back and persists only when the version code differs, so an unchanged device causes
    // no updateSweeper call.
    if (sweeper.getFirmwareVersionCode() != deviceInfo.getVersionCode()) {
      sweeper.setFirmwareVersion(deviceInfo.getVersion());
      sweeper.setFirmwareVersionCode(deviceInfo.getVersionCode());
      SweeperManager.updateSweeper(sweeper);
    }
  }

  void onDeviceInfoError(Throwable throwable) {
    Logger.error("accept(throwable=" + throwable + ")");
    requestOtaInfo();
  }

  final void onFetchComplete() {
    Logger.error("complete run()");
    requestOtaInfo();
  }

  @SuppressLint("CheckResult")
  private void requestOtaInfo() {
    // 固件版本
    String version = sweeper.getFirmwareVersion();
    // An empty cached version is sent as "v1" so the request always carries a version string.
    if (TextUtils.isEmpty(version)) {
      version = "v1";
    }
    int versionCode = sweeper.getFirmwareVersionCode();
    String modeName = "360SmartIOT_Clean_Fireware_" + firmwareKey;
    OtaClient.create(OtaApi.class)
        .getNewVersion(7, modeName, 2, version, versionCode,
            sn)
        .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(OtaInfoConsumer.create(this),
            FirmwareSecondaryErrorConsumer.create(this));
  }

  void onOtaInfo(OTAInfo otaInfo) {
    Logger.error("otaInfo=" + otaInfo);
    // The result is stored before it is displayed, because startUpdate, getTimeout, the progress
    // view and the success check all read it from UpdateManager later.
    if (otaInfo != null && otaInfo.getResult() != null) {
      updateManager.setOtaResult(otaInfo.getResult());
    }
    showOtaInfo(otaInfo);
  }

  void onOtaError(Throwable throwable) {
    // Any OTA query failure shows a network toast and leaves the screen.
    ToastUtil.show(getContext(), R.string.error_network_anomaly, Toast.LENGTH_LONG);
    finishActivity();
  }

  private void showOtaInfo(OTAInfo otaInfo) {
    if (getContext() != null) {
      // Produces e.g. "<current version>:v1_12", the version name and code joined by an
      // underscore.
      String currentVersion = getStringSafe(R.string.current_version) + ":" + sweeper.getFirmwareVersion() + "_" + sweeper.getFirmwareVersionCode();
      OTAInfo.Result result = otaInfo.getResult();

      // With a null result nothing changes on screen and the has-update flag is left as it was.
      if (result != null) {
        // Only hasNew == 1 counts as an available update; every other value is shown as already up
        // to date.
        if (result.getHasNew() == 1) {
          String newVersion = getStringSafe(R.string.latest_version) + ":" + result.getVersion() + "_" + result.getVersionCode();
          infoText.setText(currentVersion + "  " + newVersion);

          updateInfoText.setText(buildUpdateDescription(result));
          updateButton.setVisibility(View.VISIBLE);
        } else {
          infoText.setText(currentVersion);
          updateInfoText.setText(R.string.latest_version_tips);
          updateButton.setVisibility(View.GONE);
        }
        // Persists per device whether an update is pending; showUpdateSuccess clears it again.
        PrefsHelper.setHasUpdate(getContext(), sn, result.getHasNew() == 1);
      }
    }
  }

  private String buildUpdateDescription(OTAInfo.Result result) {
    // Builds the size line followed by the update tip, then the changelog in the user's language
    // on the lines after "update log:".
    return getStringSafe(R.string.firmware_size) + ": " + CommonUtils2.formatFileSize(result.getSize())
        + getStringSafe(R.string.firmware_update_tip)
        + "\n"
        + getStringSafe(R.string.update_log) + ":\n" + result.getDescByLang();
  }

  /**
   * 升级状态回调.
   */
  private SweeperListener updateListener = new SweeperListener() {

    // Runs on each state change and once directly when resuming. Code 0 carries progress; a
    // positive code is a set of bit flags; -2 means no package and counts as success; any other
    // negative shows the raw code and the OTA JSON.
    @Override public void onStart() {
      UpdateInfo updateInfo = updateManager.getUpdateInfo();
      Logger.verbose("onChanged() updateInfo=" + updateInfo);
      if (updateInfo == null) {
        return;
      }
      int code = updateInfo.getCode();
      if (code == 0) { // 操作完成
        // For example, progress 42 shows "42%" and waits, 100 finishes, and a negative value or a
        // stopped update goes to error handling.
        int progress = updateManager.getProgress();

        // 升级进度
        if (progress >= 0) {
          progressText.setText(progress + "%");
        }

        // 升级成功
        if (progress == 100) {
          // 确保升级标志被关闭
          updateManager.stopUpdate();
          showUpdateSuccess();
          finishActivity();
        } else if (!updateManager.isUpdating() || progress < 0) {
          // 升级未进行，或升级发生异常
          // 直接走升级错误处理，下载失败、md5检验失败会走到这里。
          updateManager.removeListener(this);
          updateManager.stopUpdate();
          // A negative progress is an error code for getErrorMessage; handleUpdateError first
          // re-reads the device version, since the upgrade may have succeeded anyway.
          handleUpdateError(progress);
        }
      } else if (updateManager.isUpdating()) {
        // Non-zero codes are handled only while updating; stopping first clears that flag, so a
        // repeated callback with the same code is ignored.
        updateManager.stopUpdate();
        // 发生错误，弹出错误对话框
        if (getContext() != null) {
          if (code > 0) { // 错误码
            // 扫地机呈现的错误码，可同时呈现多个
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(getStringSafe(R.string.update_failed)).append(":\n");
            // E.g. code 9 (1|8) lists both the low-battery and the not-in-pile messages.
            if ((code & lowBatteryFlag) == lowBatteryFlag) {
              stringBuilder.append(getStringSafe(R.string.update_failed_low_battary)).append("\n");
            }
            if ((code & updatingFlag) == updatingFlag) {
              stringBuilder.append(getStringSafe(R.string.updating)).append("\n");
            }
            if ((code & notInPileFlag) == notInPileFlag ||
                (code & notInPileAltFlag) == notInPileAltFlag) {
              stringBuilder.append(getStringSafe(R.string.sweeper_is_not_in_charge_pile)).append("\n");
            }
            // todo:忽略其他错误
            showErrorDialog(stringBuilder.toString());
          } else if (code == -2) { // 没有升级包
            updateManager.stopUpdate();
            showUpdateSuccess();
            finishActivity();
          } else { // 结果操作失败
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(getStringSafe(R.string.update_failed)).append(":\n");
            stringBuilder.append("code=").append(code);
            // The OTA result JSON is appended after the raw code to show which package the failure
            // refers to.
            OTAInfo.Result otaResult = updateManager.getOtaResult();
            if (otaResult != null) {
              stringBuilder.append("\n").append("json=").append(gson.toJson(otaResult));
            }
            showErrorDialog(stringBuilder.toString());
          }
        }
      }
    }
  };

  /**
   * 显示更新完成.
   */
  private void showUpdateSuccess() {
    if (!successShown) {
      successShown = true;
      // Clears this device's pending-update flag before leaving.
      PrefsHelper.setHasUpdate(getContext(), sn, false);

      // 跳转到升级完成界面
      Bundle bundle = new Bundle();
      if (sweeper != null) {
        bundle.putString("model", sweeper.getModel());
      }
      // The success page shows the version the upgrade installed (the robot's own without one).
      OTAInfo.Result otaResult = updateManager.getOtaResult();
      // The OTA target version is preferred; the sweeper's cached version is used only when there
      // is no OTA result.
      if (otaResult != null) {
        bundle.putString("version", otaResult.getVersion());
      } else if (sweeper != null) {
        bundle.putString("version", sweeper.getFirmwareVersion());
      }
      // Opens the success page single-top; FirmwareUpdateSuccessFragment reads "model" from this
      // bundle.
      FragmentsActivity.startFragmentSingleTopWithArgs(getContext(),
          "firmware_update_success", bundle, false);
    }
  }

  /**
   * 显示错误信息.
   */
  @SuppressLint("CheckResult")
  private void handleUpdateError(int progress) {
    Logger.error("handleUpdateError(progress=" + progress + ")");
    // Queries the device list again so the device's reported version can be compared with the OTA
    // target.
    requestDeviceInfo()
        .subscribe(IndexedDeviceInfoConsumer.create(this, progress),
            IndexedErrorConsumer.create(this, progress));
  }

  void onDeviceVersionChecked(int progress, DeviceInfo deviceInfo) {
    if (getContext() != null) {
      // 检查deviceVersion与OTA结果是否一致
      OTAInfo.Result otaResult = updateManager.getOtaResult();
      if (otaResult != null) {
        Logger.error("deviceInfo=" + deviceInfo);
        Logger.error("result    =" + otaResult);
        // Equal version codes mean the device already runs the target package despite the failure
        // signal, so it is treated as success.
        if (deviceInfo.getVersionCode() == otaResult.getVersionCode()) {
          showUpdateSuccess();
          finishActivity();
        } else {
          showErrorDialog(getErrorMessage(progress));
        }
      } else {
        showErrorDialog(getErrorMessage(progress));
      }
    }
  }

  void onUpdateCheckError(int progress, Throwable throwable) {
    if (getContext() != null) {
      // If the version check itself fails, the message falls back to the one chosen from the
      // progress code.
      showErrorDialog(getErrorMessage(progress));
    }
  }

  /**
   * 升级失败时，根据进度值（错误码）为用户指明问题。
   */
  private String getErrorMessage(int progress) {
    String errorMessage;
    // Maps the negative progress codes -1 to -9 to specific retry messages; e.g. -1 gives the
    // download-failed text, and any value outside that range gets the generic update-failed text.
    switch (progress) {
      case -9:
        errorMessage = getString(R.string.error_update_mcu_timeout_and_retry);
        break;
      case -8:
        errorMessage = getString(R.string.error_update_mcu_file_open_failed_and_retry);
        break;
      case -7:
        errorMessage = getString(R.string.error_update_mcu_file_open_failed_and_retry);
        break;
      case -6: // 未知错误：执行失败
        errorMessage = getString(R.string.error_update_execute_failed_and_retry);
        break;
      case -5: // 解压失败
        errorMessage = getString(R.string.error_update_unzip_failed_and_retry);
        break;
      case -4: // 解密失败
        errorMessage = getString(R.string.error_update_decrypt_failed_and_retry);
        break;
      case -3: // MD5被篡改
        errorMessage = getString(R.string.error_update_invalid_md5_and_retry);
        break;
      case -2:
        errorMessage = getString(R.string.error_update_invalid_md5_and_retry);
        break;
      case -1: // 下载失败
        errorMessage = getString(R.string.error_update_download_failed_and_retry);
        break;
      default: // 未知错误: 更新失败
        errorMessage = getStringSafe(R.string.error_update_failed_and_retry);
        break;
    }
    return errorMessage;
  }

  private void showErrorDialog(String errorMessage) {
    Logger.error("showDialog(message=" + errorMessage + ")");
    TipsDialogFragment dialog = new TipsDialogFragment();
    dialog.setTitleText(getStringSafe(R.string.a_problem_with_update));
    dialog.setMessageText(errorMessage);
    // 消失、确认、取消都会退出当前的界面
    dialog.setListener(new TipsDialogFragment.Callback2() {
      @Override public void onConfirm(DialogFragment dialog) {
        dialog.dismissAllowingStateLoss();
      }

      @Override public void onCancel(DialogFragment dialog) {
        dialog.dismissAllowingStateLoss();
      }

      @Override public void onDismissed(DialogInterface dialog) {
        updateManager.stopUpdate();
        finishActivity();
      }
    });
    showDialog(dialog, "dialog_update_tips");
  }

  private void showDialog(Fragment dialog, String tag) {
    // commitAllowingStateLoss lets dialogs be added from asynchronous callbacks after the activity
    // has saved its state without throwing.
    getChildFragmentManager()
        .beginTransaction()
        .add(dialog, tag)
        .commitAllowingStateLoss();
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.btn_update) {
      // 更新
      Logger.error("onClick(id=R.id.btn_update)");
      // Disabled to block repeated sends; it is re-enabled on cancel, on any 21021 reply and on a
      // 21021 failure.
      updateButton.setEnabled(false);

      SweeperManager sweeperManager = SweeperManager.getOrCreate(sn);
      Sweeper sweeper = sweeperManager.getSweeper();
      int status = sweeper.getState();
      int onlineStatus = sweeper.getOnline();
      // A confirmation is asked only for a non-special model that is online (1) with state 0, 1 or
      // 2; otherwise the command is sent at once, e.g. online with state 3 sends directly.
      boolean stateOk = (!UpdateManager.isSpecialModel(firmwareKey)) && onlineStatus == 1 && (status == 1 || status == 0 || status == 2);
      if (stateOk) {
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setMessage(getStringSafe(R.string.confirm_update));
        dialog.setCallback(new AlertDialogFragment.AlertDialogListener() {
          @Override public void onConfirm(DialogFragment dialog) {
            dialog.dismissAllowingStateLoss();
            startUpdate(true);
          }

          @Override public void onCancel(DialogFragment dialog) {
            dialog.dismissAllowingStateLoss();
            updateButton.setEnabled(true);
          }

          @Override public void onDismiss(DialogInterface dialog) {

          }
        });

        showDialog(dialog, "alert_dialog_update");
      } else {
        startUpdate(false);
      }
      StatUtils.addStatNumber(getContext(), "1018");// 点击升级按钮
    }
  }

  public void startUpdate(boolean isForce) {
    Logger.error("startUpdate(forceUpdate=" + (isForce) + ")");

    OTAInfo.Result result = updateManager.getOtaResult();
    if (result != null) {
      // The command payload is the whole OTA result serialized to JSON; nothing is sent when there
      // is no result.
      sendCommand("21021", gson.toJson(result));
    }
  }

  @Override
  public void onErrorInfo(String method, ErrorInfo errorInfo, String taskid) {
    Logger.error("onSendCmdSuccess(cmd=" + method + ", errorInfo=" + errorInfo + ", taskid=" + taskid + ")");
    // Only the 21021 reply matters here; errno 0 switches to the progress view before monitoring
    // starts, and other errnos show the server's message.
    if (TextUtils.equals(method, "21021")) {
      if (errorInfo != null) {
        if (errorInfo.getErrno() == 0) {
          openAddDeviceSelect();
          // 开始监控固件升级进度
          updateManager.startUpdate(getTimeout());
        } else {
          ToastUtil.showMessage(getContext(), errorInfo.getErrmsg(), Toast.LENGTH_LONG);
        }
      }
      // Re-enabled after every 21021 reply, including one with a null errorInfo.
      updateButton.setEnabled(true);
    }
  }

  @Override
  public void onFailure(String method, Throwable throwable) {
    super.onFailure(method, throwable);
    if (TextUtils.equals(method, "21021")) {
      updateButton.setEnabled(true);
    }
  }

  private int getTimeout() {
    // Package size in MB, clamped to 5..8; e.g. 20 MB gives 8, 6 MB gives 6, and 2 MB or no result
    // (3) gives 5.
    int result = 3;
    OTAInfo.Result otaResult = updateManager.getOtaResult();
    if (otaResult != null) {
      result = otaResult.getSize() / 1024 / 1024;
      Logger.error("before timeout=" + result);
    }
    if (result > 8) {
      result = 8;
    }
    if (result < 5) {
      result = 5;
    }
    Logger.error("after  timeout=" + result);
    return result;
  }

  public void openAddDeviceSelect() {
    Logger.error("enterUpdateUI()");
    // Restyles the description text as an in-progress notice, with a different tip for the special
    // model.
    updateInfoText.setTextSize(16);
    updateInfoText.setTextColor(Color.parseColor("#6C4BF0"));
    if (UpdateManager.isSpecialModel(firmwareKey)) {
      updateInfoText.setText(R.string.updating_tips_s5);
    } else {
      updateInfoText.setText(R.string.updating_tips);
    }
    progressText.setVisibility(View.VISIBLE);

    OTAInfo.Result otaResult = updateManager.getOtaResult();
    // Estimate shown to the user, package MB clamped to 3..8; e.g. 12 MB gives 8, and no OTA
    // result (size 0) gives 3.
    int firmwareSize = otaResult != null ? otaResult.getSize() : 0;
    // 根据固件大小（MB）估算，限定在3~8之间.
    int firmwareWearing = Math.max(firmwareSize / 1024 / 1024, 3);
    firmwareWearing = Math.min(firmwareWearing, 8);
    infoText.setText(getStringFormatted(R.string.firmware_info,
        CommonUtils2.formatFileSize(firmwareSize), firmwareWearing));

    // Replaces the device icon with the gear animation; loadIcon checks for this drawable so that
    // a late icon download does not overwrite it.
    iconView.setImageResource(R.drawable.icon_gear_seq);
    if (iconView.getDrawable() instanceof AnimationDrawable) {
      ((AnimationDrawable) iconView.getDrawable()).start();
    }
    updateButton.setVisibility(View.GONE);
  }
}
