package app.sweeper.control;

import static android.app.Activity.RESULT_OK;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.airbnb.lottie.LottieAnimationView;
import com.qihoo.common.widget.TextButton;
import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.modelviewer.ModelTextureView;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.entity.MapInfo;
import com.qihoo.smarthome.sweeper.entity.SweepArea;
import com.qihoo.smarthome.sweeper.entity.SweepAreaList;
import com.qihoo.smarthome.sweeper.entity.SweepShareInfo;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
import com.qihoo.smarthome.sweeper.map.MapListener;
import com.qihoo.smarthome.sweeper.map.MapView;
import com.qihoo.smarthome.sweeper.mvp.SweeperPresenter;
import app.common.ForbidAreaTipsDialog;
import app.common.StatReporter;
import tools.SweepAreaTipsDialog;
import app.dialog.OfflineGuideDialog;
import app.settings.SweeperPrefs;
import app.sweeper.DensityUtil;
import app.sweeper.Logger;
import app.carpet.CarpetAreaLayer;
import app.carpet.ShapeLayer;
import app.carpet.SweepAreaLayer2;
import app.sweeper.ui2.BaseItemView;
import app.sweeper.ui2.LoadingOverlay;
import app.sweeper.ui2.MopController;
import app.sweeper.ui2.OperateButton;
import app.sweeper.ui2.SweepControlPanel;
import app.sweeper.ui2.SweepModePopup;
import app.sweeper.ui2.SweepOrderEditor;
import app.sweeper.ui2.SweepStatsView;
import app.sweeper.ui2.SweepTabs;
import app.sweeper.ui2.TipView;
import app.sweeper.ui2.WaterVolumePanel;
import device.DeviceCache;
import device.SweeperManager;
import maptools.MapPathHelper;
import maptools.MapTypeHelper;
import sweeper.MapPresenter;
import sweeper.SweeperMapView;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SweeperMapFragment extends BaseFragment2
    implements View.OnClickListener, BaseItemView.OnItemClickListener, SweeperMapView, MapListener {
  private View bottomBar;
  private View bottomPanelView;
  private View area_tip_view;
  private int mapCount;
  private View bottomPanel;
  private String alertMessage;
  private ImageView closeMopTipsImage;
  private TipView areaManager;
  private View quicklyMapTips;
  private View contentView;
  private LottieAnimationView lottieAnimation;
  private TextButton stateBtn;
  private TextButton sweepOrderButton;
  private LottieAnimationView loadingAnimation;
  private ModelTextureView modelView;
  private MapView mapView;
  private View carpetQuestionLayout;
  private SweeperPresenter presenter;
  private View alphaOverlay;
  private View firmwareNotice;
  private MapPresenter mapPresenter;
  private SweepTabs areaController;
  private AlertDialogFragment alertDialog;
  private SweeperSupport sweeperSupport;
  private SweepControlPanel bottomSheet;
  private OfflineGuideDialog mapRecordHolder;
  private String extraInfo;
  private SweepModePopup areaOperator;
  private SweepStatsView areaUnitHelper;
  private SweepOrderEditor mapPlanner;
  private WaterVolumePanel cornerButton;
  private MopController cleanStateHelper;
  private View contentView2;
  private LoadingOverlay loadingOverlay;
  private OperateButton cancelButtonHolder;
  private OperateButton cancelButton2;
  private TextView secondaryText;
  private View actionBar;
  private View controlLayout2;
  private SweepShareInfo shareInfo = new SweepShareInfo();
  private boolean roomModeShown = false;
  private int forbidAreaId = -1; // 初始值为-1
  private String model = "";
  private int cleanRepeatCount = 1;
  private boolean chargingTipShown = false;
  private boolean blockTagChanged = false;
  private boolean areaChanged = false;
  private boolean isRotating = false;
  private boolean isEditing = false;
  private boolean canSweep = true;
  private MapPathHelper furnitureListener;
  private MapTypeHelper onScaleListener;
  private float lastX;
  private Runnable pendingRunnable;

  /**
   * 地图变化回调
   */
  @Override
  public void onMapLoaded(MapInfo mapInfo) {
    Logger.error("onMapChanged(mapInfo=" + mapInfo + ")");

    // The previous map must be read before setMapInfo below replaces it; comparing afterwards
    // would always see equal path and map ids and never request a new path.
    MapInfo oldMapInfo = mapPresenter.getMapInfo();
    if (oldMapInfo != null && mapInfo != null) {
      if (oldMapInfo.getPathId() != mapInfo.getPathId()) {
        Logger.error("PathID变了,开始请求新的路径");
        //地图变化之后，重新请求路径
        presenter.requestSweepPath(0);
      }

      if (oldMapInfo.getMapId() != mapInfo.getMapId()) {
        firmwareNotice.setVisibility(View.GONE);
      }
    }


    // A width or height of 1 or less, or a null map, is treated as no usable map, so unsaved edits
    // in any layer still in edit mode are dropped rather than kept against a map that no longer
    // matches.
    if (mapInfo == null || mapInfo.getWidth() <= 1 || mapInfo.getHeight() <= 1) {
      if (mapPresenter.getVirtualWallLayer().isEditable()) {
        mapPresenter.getVirtualWallLayer().clearAreas();
      }

      if (mapPresenter.getBlockAreaLayer().isEditable()) {
        mapPresenter.getBlockAreaLayer().clearSavedAreas();
      }

      if (mapPresenter.getSmartAreaLayer().isEditable()) {
        mapPresenter.getSmartAreaLayer().clearSavedAreas();
      }
    }

    // A non-empty clean id means a cleaning run has started, so edit mode ends; in presenter mode
    // 1 the view is reset only while the sweep order button is hidden.
    if (mapInfo != null && !TextUtils.isEmpty(mapInfo.getCleanId()) && isEditing) {
      isEditing = false;
      if (mapPresenter.getPresenterMode() == 1) {
        if (sweepOrderButton != null && sweepOrderButton.getVisibility() != View.VISIBLE) {
          resetToMapView();
        }
      }
    }
    // The map is handed to both the presenter and the share info so sharing always uses the same
    // map the screen shows.
    mapPresenter.setMapInfo(mapInfo);
    shareInfo.setMapInfo(mapInfo);
    // 更新3D界面
    if (mapInfo != null && mapInfo.getOriJson() != null) {
      modelView.updateModel(mapInfo.getOriJson());
    } else {
      modelView.updateModel(toOriJson(mapInfo));
    }

    Sweeper sweeper = presenter.getSweeper();
    // With an empty map the path and robot layers are hidden, and the tips shown depend on whether
    // quick mapping is running and whether the dock supports dust collection.
    if (mapPresenter.isMapEmpty()) {
      showNewCarpetTips(false, 0);
      if (area_tip_view != null && area_tip_view.getVisibility() == View.VISIBLE) {

        restoreSweepView(true);

      }

      if (sweeper != null && sweeper.getModel() != null) {
        mapPresenter.getPathLayer().setVisible(false);
        mapPresenter.getSweeperLayer().setVisible(false);
        Logger.debug("getQuicklyMap>>>>" + sweeper.getQuicklyMap());
        // Quick mapping value 1 shows the mapping tips and starts the animation only if it is not
        // already running, so repeated map updates do not restart it.
        if (sweeper.getQuicklyMap() == 1) {
          contentView.setVisibility(View.VISIBLE);
          contentView2.setVisibility(View.GONE);
          quicklyMapTips.setVisibility(View.VISIBLE);
          controlLayout2.setVisibility(View.GONE);
          if (!lottieAnimation.q()) {
            lottieAnimation.s();
          }

        } else {
          // Clearing the flag lets the quick mapping button send a new request once the robot is
          // no longer mapping.
          isRotating = false;

          if (sweeperSupport != null && sweeperSupport.getSupportInDust() == 1) {
            controlLayout2.setVisibility(View.VISIBLE);
            contentView2.setVisibility(View.GONE);
          } else {
            contentView2.setVisibility(View.VISIBLE);
            controlLayout2.setVisibility(View.GONE);
          }
          contentView.setVisibility(View.GONE);
          quicklyMapTips.setVisibility(View.GONE);
        }
        if (sweeper.getModelByX100()) {
          secondaryText.setVisibility(View.VISIBLE);
        } else {
          secondaryText.setVisibility(View.GONE);
        }
      }

    } else {

      // Views are hidden only when not already gone, and the animation is stopped only when its
      // container was visible, so a normal map update does no extra work.
      if (sweeper != null && sweeper.getModel() != null) {
        mapPresenter.getPathLayer().setVisible(true);
        mapPresenter.getSweeperLayer().setVisible(true);
        if (contentView2 != null && contentView2.getVisibility() != View.GONE) {
          contentView2.setVisibility(View.GONE);
        }
        if (controlLayout2 != null && controlLayout2.getVisibility() != View.GONE) {
          controlLayout2.setVisibility(View.GONE);
        }
        if (contentView != null && contentView.getVisibility() != View.GONE) {
          contentView.setVisibility(View.GONE);
          quicklyMapTips.setVisibility(View.GONE);
          lottieAnimation.i();
        }
      }
      // Any non-empty map ends a pending quick mapping request.
      isRotating = false;
    }

    // Order settings and cleaning end handling run after the new map is stored so they read the
    // current map.
    updateAutoOrder(mapInfo);
    handleCleaningAndEnd(mapInfo, sweeper);

    if (sweeper != null) {
      updateSweepStatus2(sweeper);
    }

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    Logger.error("onActivityResult(requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data + ")");
    // Result 1003 carries a new smart area list under the "data" key; other payload types are
    // ignored.
    if (requestCode == 1003) {
      if (resultCode == RESULT_OK) {
        Serializable serializable = data.getSerializableExtra("data");
        if (serializable instanceof SweepAreaList) {
          mapPresenter.setSmartAreas((SweepAreaList) serializable);
        }
      }
    } else if (requestCode == 1001) {
      if (resultCode == RESULT_OK) {
        navigateBack();
        SweeperManager.get(serialNumber).release();
        SweeperPrefs.clearUnreadMsgCount(SweeperApplication.getInstance(), serialNumber);
        DeviceCache.remove(serialNumber);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.qihoo.smarthome.sweeper.SWEEPER_UNBIND"));
      }
    } else if (requestCode == 1010) {
      if (resultCode == RESULT_OK) {
        List<SweepArea> areaList = (List<SweepArea>) data.getSerializableExtra("area");
        if (areaList != null && mapPresenter.getBlockAreaLayer() != null) {
          SweepAreaLayer2 sweepAreaLayer2 = mapPresenter.getBlockAreaLayer();
          CarpetAreaLayer areaLayer = mapPresenter.getRoomLayer();
          // Loading a new area list resets the auto-carpet-only check for this map id; getMapInfo
          // is assumed non-null here.
          SweeperPrefs.setCheckOnlyHaveAutoCarpet(getContext(), mapPresenter.getMapInfo().getMapId(), false);
          // Saved areas are cleared and the pending cache turned off before loading, so the new
          // list replaces the old one instead of merging with it.
          sweepAreaLayer2.clearSavedAreas();
          sweepAreaLayer2.setPendingCache(false);
          sweepAreaLayer2.loadSweepAreas(areaList);
          areaLayer.loadSweepAreas(areaList);
          // In presenter mode 2 the area mode is applied again so the reloaded areas show up at
          // once.
          if (mapPresenter.getPresenterMode() == 2) {
            setAreaMode2();
          }
        }
      }
    } else if (requestCode == 1020) {
      if (resultCode == RESULT_OK) {
        // Result 1020 brings either an on/off attribute flag or a whole new area list; the flag
        // wins when both extras are present.
        if (data.hasExtra("isOpen")) {
          int isOpen = data.getIntExtra("isOpen", 0);
          if (mapPresenter.getVirtualWallLayer() != null && mapPresenter.getVirtualWallLayer().getSweepAreaList() != null) {

            mapPresenter.getVirtualWallLayer().getSweepAreaList().setIsAttrOn(isOpen);

            updateSweepButtons(presenter.getSweeper(), 0);
          }
        } else if (data.hasExtra("sweepAreaList")) {
          SweepAreaList sweepAreaList = (SweepAreaList) data.getSerializableExtra("sweepAreaList");

          Logger.error("onActivityResult(sweepAreaList=" + sweepAreaList + ")");


          if (sweepAreaList != null && sweepAreaList.getValue() != null) {
            List<SweepArea> areaList = sweepAreaList.getValue();
            mapPresenter.getVirtualWallLayer().clearAreas();
            MapInfo mapInfo = mapPresenter.getMapInfo();
            if (mapInfo != null) {
              mapInfo.setSmartArea(sweepAreaList);

              // The sweep count control is disabled once any area with a wind mode and at least
              // one clean pass qualifies: either the device reports water pump 0, or it reports 1
              // and the area has a pump level above 0.
              boolean hasWaterPumpArea = false;
              if (areaList != null && areaList.size() > 0) {
                for (SweepArea sweepArea : areaList) {
                  if (!TextUtils.isEmpty(sweepArea.getWindMode()) && sweepArea.getCleanTimes() > 0) {
                    if (sweeperSupport != null && (sweeperSupport.getWaterPump() == 0 || (sweeperSupport.getWaterPump() == 1 && sweepArea.getWaterPump() > 0))) {
                      hasWaterPumpArea = true;
                      break;
                    }
                  }
                }
              }
              bottomSheet.setSweepCountEnabled(!hasWaterPumpArea);
            }

            mapPresenter.setMapInfo(mapInfo);


          }
        }

      }
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_restore_map_entry:
        // 还原地图
        StatReporter.onEventSimple(getContext(), "3036");
        mapActionListener.openPage("map_restore_list", 0);
        break;
      case R.id.btn_smart_area_entry:
        // 智能屏蔽区设置
        StatReporter.onEventSimple(getContext(), "3049");
        mapActionListener.openPage("smart_area", 0);
        break;
      // Back first leaves an open area editor, asking for confirmation only when something was
      // changed; the page closes only when no editor is showing.
      case R.id.button_back: {
        //如果是选区模式，并且有选择了某些区域。
        ShapeLayer blockAreaLayer = mapPresenter.getBlockAreaLayer();
        if (sweeperSupport != null && sweeperSupport.getSupportBlockClean() == 1
            && blockAreaLayer != null && blockAreaLayer.isEditable()) {
          if (area_tip_view != null && area_tip_view.getVisibility() == View.VISIBLE
              && mapPresenter.getPresenterMode() == 2) {
            if (blockTagChanged) {
              showSweepCancelDialog();
            } else {
              restoreSweepView(true);
            }
            break;
          }
        }
        if (mapPresenter.getSmartAreaLayer() != null
            && mapPresenter.getSmartAreaLayer().isEditable()) {

          if (area_tip_view != null && area_tip_view.getVisibility() == View.VISIBLE) {
            if (areaChanged) {
              showUnsavedEditDialog();
            } else {
              restoreSweepView(true);
            }
            break;
          }

        }

        navigateBack();
        break;
      }
      case R.id.button_share:
        // Sharing is blocked while the area tip view is showing, and an empty map gives a toast
        // instead of the share dialog.
        if (!(area_tip_view != null && area_tip_view.getVisibility() == View.VISIBLE)) {
          if (!mapPresenter.isMapEmpty()) {
            showPathDialog(null);
          } else {
            ToastUtils2.show(getContext(), R.string.share_tips, Toast.LENGTH_SHORT);
          }
        }
        if (chargingTipShown) {
          StatReporter.onEventSimple(getContext(), "3105");
        }
        break;
      case R.id.image_close_mop_tips:
        bottomPanel.setVisibility(View.GONE);
        SweeperPrefs.setMopModeTips(getContext(), serialNumber, false);
        break;
      case R.id.layout_fast_add_x100: {
        Sweeper sweeper = presenter.getSweeper();
        // Mop status 1 or 2 counts as mop mode; quick mapping is only requested outside mop mode
        // and in robot state 3 or 9.
        int mopStatus = sweeper.getMopStatus();
        //判断是否在拖地模式下
        boolean isMopMode = mopStatus == 1 || mopStatus == 2;
        if (!isMopMode && (sweeper.getState() == 3 || sweeper.getState() == 9)) {
          if (sweeper.getQuicklyMap() == 1) {
            ToastUtils2.show(getContext(), R.string.quickly_map_again, Toast.LENGTH_LONG);
          } else if (sweeper.getQuicklyMap() != 1 && !isRotating) {
            presenter.setQuicklyMap();
            isRotating = true;
          } else {
            ToastUtils2.show(getContext(), R.string.quickly_map_again, Toast.LENGTH_LONG);
          }
        } else {
          AlertDialogFragment dialogFragment = new AlertDialogFragment.Builder()
              .setMessage(getStringRes(R.string.quickly_map_tip))
              .setCancelable(true)
              .setCanceledOnTouchOutside(false)
              .setPositiveText(getStringRes(R.string.know))
              .setPositiveListener((di, which) -> onQuicklyMapTipConfirmed(di, which))
              .build();
          dialogFragment.show(getChildFragmentManager(), "dialog_quickly_map");
        }
        StatReporter.onEventSimple(getContext(), "3127");
        break;
      }
      case R.id.text_forbid_area_tips: {
        Bundle bundle = new Bundle();
        bundle.putString("model", model);
        bundle.putInt("mop", sweeperSupport.getMop());
        bundle.putInt("mopBanArea", sweeperSupport.getMopBanArea());
        ForbidAreaTipsDialog forbidAreaTipsDialog = new ForbidAreaTipsDialog();
        forbidAreaTipsDialog.setArguments(bundle);
        forbidAreaTipsDialog.show(getChildFragmentManager(), "dialog_prompt_forbid_area_tips");
        break;
      }
      case R.id.text_sweep_area_tips: {
        Bundle bundle = new Bundle();
        SweepAreaTipsDialog sweepAreaTipsDialog = new SweepAreaTipsDialog();
        sweepAreaTipsDialog.setArguments(bundle);
        sweepAreaTipsDialog.show(getChildFragmentManager(), "dialog_prompt_sweep_area_tips");
        break;
      }
      case R.id.text_sweep_mop: {
        Sweeper sweeper = presenter.getSweeper();
        if (sweeper != null) {
          if (sweeper.getOnline() != 0) {
            cleanStateHelper.setMopStatus(sweeper.getMopStatus());
            cleanStateHelper.show();
            break;
          }
          ToastUtils2.showAtGravity(getContext(), R.string.error_device_offline_retry_later, Toast.LENGTH_LONG, Gravity.CENTER);
        }
        break;
      }
      case R.id.text_sweep_order: {
        SweepAreaList sweepAreaList = mapPresenter.getVirtualWallLayer().getSweepAreaList();
        // An alpha below 1 marks the order button as disabled, so the order cannot change while
        // sweeping.
        if (sweepOrderButton.getAlpha() < 1.0f) {
          ToastUtils2.showAtGravity(getContext(), R.string.stop_sweep_before_change_sweep_order, Toast.LENGTH_LONG, Gravity.CENTER);
          break;
        }
        if (sweepAreaList != null) {
          StatReporter.onEventSimple(getContext(), "3050");
          // 弹出配置窗口
          mapPlanner.setAutoOrder(sweepAreaList.isAutoOrder());
          mapPlanner.show();
        }
        break;
      }
      case R.id.text_switch_3d_map:
        //此标记表示要切换到哪个view
        chargingTipShown = !chargingTipShown;
        StatReporter.onStatusEvent(getContext(), "3028", chargingTipShown ? 1 : 0);
        updateMapSwitchIcon(chargingTipShown);
        SweeperPrefs.setIs3dMapShow(getContext(), serialNumber, chargingTipShown);
        bottomSheet.updateModeButtons(chargingTipShown);
        if (chargingTipShown) {
          modelView.setVisibility(View.VISIBLE);
          mapView.setVisibility(View.INVISIBLE);
        } else {
          mapView.setVisibility(View.VISIBLE);
          modelView.setVisibility(View.INVISIBLE);
        }

        break;
      case R.id.text_water_volume: {
        Sweeper sweeper1 = presenter.getSweeper();

        if (sweeper1 != null && sweeper1.getMopStatus() == 0) {
          ToastUtils2.showAtGravity(getContext(), R.string.install_water_tank_and_mop_first, Toast.LENGTH_LONG, Gravity.CENTER);
          break;
        }

        // If countAreas(0) is 1 while presenter mode is 1, water volume is set by the sweep plan
        // and cannot be changed here.
        int autoSweep = countAreas(0);
        if (autoSweep == 1 && mapPresenter.getPresenterMode() == 1) {
          ToastUtils2.showAtGravity(getContext(), R.string.open_sweep_plan_other_tips, Toast.LENGTH_LONG, Gravity.CENTER);
          break;
        }
        if (sweeper1 != null && sweeper1.getModelByX100()) {
          //更换提示文字
          if (DensityUtil.isMainland()) {
            cornerButton.setHighDescriptionRes(R.string.desc_water_volume_high_x100);
            cornerButton.setMiddleDescriptionRes(R.string.desc_water_volume_middle_x100);
            cornerButton.setLowDescriptionRes(R.string.desc_water_volume_low_x100);
          } else {
            // Overseas builds show the value passed to the string for each level; X100 uses 100,
            // 130 and 200, and X90 uses 40, 70 and 90.
            cornerButton.setHighDescription(getContext().getResources().getString(R.string.desc_water_volume_overseas, 100));
            cornerButton.setMiddleDescription(getContext().getResources().getString(R.string.desc_water_volume_overseas, 130));
            cornerButton.setLowDescription(getContext().getResources().getString(R.string.desc_water_volume_overseas, 200));
          }
        } else if (sweeper1 != null && sweeper1.getModelByX90() && !DensityUtil.isMainland()) {
          cornerButton.setHighDescription(getContext().getResources().getString(R.string.desc_water_volume_overseas, 40));
          cornerButton.setMiddleDescription(getContext().getResources().getString(R.string.desc_water_volume_overseas, 70));
          cornerButton.setLowDescription(getContext().getResources().getString(R.string.desc_water_volume_overseas, 90));
        }
        if (sweeper1 != null) {
          // Auto water shows as level 4; otherwise the device water level is shown as is.
          if (sweeper1.getAutoWater() == 1) {
            cornerButton.setLevel(4);
          } else {
            cornerButton.setLevel(sweeper1.getWater());
          }
        }
        cornerButton.show();
        break;
      }
      case R.id.tv_map_empty_dust_teacher:
        showDustGuide();
        break;
      case R.id.view_gray_bg:
        toggleMorePanel2();
        break;
      default:
        break;
    }

    // Tab switches run after the switch statement; a state 1 robot is asked to pause first, and
    // every tab is ignored while the carpet question is showing.
    if (areaController.isRoomSweepId(v.getId())) {
      //房间清扫
      if (isRoomSweepOn(sweeperSupport.getRoomSweep())) {
        if (carpetQuestionLayout != null && carpetQuestionLayout.getVisibility() == View.VISIBLE)
          return;
        // Room mode needs presenter mode other than 1, an online device and a non-empty map.
        if (mapPresenter.getPresenterMode() != 1 && checkDeviceOnline() && !checkMapEmpty()) {
          final Sweeper sweeper = presenter.getSweeper();

          if (sweeper != null && sweeper.getState() == 1) {
            AlertDialogFragment dialogFragment = new AlertDialogFragment.Builder()
                .setMessage(getStringRes(R.string.switch_room_sweep_pause_current_sweeping_tips))
                .setPositiveListener((di, which) -> pauseAndShowMap3dTip(di, which))
                .build();
            dialogFragment.show(getChildFragmentManager(), "dialog_switch_sweep_method_tips");
          } else {
            setRoomMode2();
            if (chargingTipShown) {
              areaManager.show(getStringRes(R.string.map3d_only_in_house_tab_display), null);
            }
          }
        }
      }
    } else if (areaController.isTotalSweepId(v.getId())) {
      //全屋清扫
      if (mapPresenter.getPresenterMode() != 0 && checkDeviceOnline()) {
        if (carpetQuestionLayout != null && carpetQuestionLayout.getVisibility() == View.VISIBLE)
          return;
        final Sweeper sweeper = presenter.getSweeper();
        if (sweeper != null && sweeper.getState() == 1) {
          AlertDialogFragment dialogFragment = new AlertDialogFragment.Builder()
              .setMessage(getStringRes(R.string.switch_total_sweep_pause_current_sweeping_tips))
              .setPositiveListener((di, which) -> pauseAndResetSweep(di, which))
              .build();
          dialogFragment.show(getChildFragmentManager(), "dialog_switch_sweep_method_tips");
        } else {
          startTotalMode();
        }
      }
    } else if (areaController.isAreaSweepId(v.getId())) {
      //区域清扫
      if (carpetQuestionLayout != null && carpetQuestionLayout.getVisibility() == View.VISIBLE)
        return;
      if (mapPresenter.getPresenterMode() != 2 && checkDeviceOnline() && !checkMapEmpty()) {
        final Sweeper sweeper = presenter.getSweeper();
        if (sweeper != null && sweeper.getState() == 1) {
          AlertDialogFragment dialogFragment = new AlertDialogFragment.Builder()
              .setMessage(getStringRes(R.string.switch_area_sweep_pause_current_sweeping_tips))
              .setPositiveListener((di, which) -> pauseAndResetArea(di, which))
              .build();
          dialogFragment.show(getChildFragmentManager(), "dialog_switch_sweep_method_tips");
        } else {
          setAreaMode2();
          maybeShowBlockCleanGuide();
          if (chargingTipShown) {
            areaManager.show(getStringRes(R.string.map3d_only_in_house_tab_display), null);
          }
        }
      }
    }
  }

  @SuppressLint("CheckResult")
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    Logger.error("onCreate()");
    super.onCreate(savedInstanceState);

    Bundle argument = getArguments();
    if (argument != null) {
      mapCount = argument.getInt("operateType");
      alertMessage = argument.getString("operateContent");
    }
    shareInfo.setSn(serialNumber);

    forbidAreaId = SweeperPrefs.getSmartForbidAreaId(getContext(), serialNumber);

    // 3D view starts on only when 3D maps are enabled globally and were last shown for this
    // device.
    chargingTipShown = SweeperPrefs.isUse3dMap(getContext()) && SweeperPrefs.isIs3dMapShow(getContext(), serialNumber);

    // A repeating timer begins after 100 ms and fires every 10 s, and is bound to stop when the
    // fragment is destroyed.
    cc.e_2.H(100L, 10000L, TimeUnit.MILLISECONDS, ec.a_2.a())
        .c(bindUntilEvent(BaseFragment.Event.DESTROY))
        .g0(l -> startPushCheck(l));

  }

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    Logger.error("onCreateView()");
    actionBar = inflater.inflate(R.layout.fragment_main_v3, container, false);
    initViews(actionBar);
    // Posting runs the hide after the first layout pass, so the more container is measured before
    // it is hidden.
    actionBar.post(() -> hideMoreContainer());
    return actionBar;
  }

  @Override
  public void onDestroyView() {
    Logger.error("onDestroyView()");
    // Receivers and the pending runnable are removed before the presenters are destroyed so no
    // callback reaches a torn-down presenter.
    LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(unitReceiver);
    LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(carpetReceiver);
    getContext().unregisterReceiver(pushReceiver);
    mapView.removeCallbacks(pendingRunnable);
    if (mapRecordHolder != null && mapRecordHolder.isShowing()) {
      mapRecordHolder.dismissAllowingStateLoss();
    }
    cancelRefresh();

    mapPresenter.destroy();
    presenter.onDestroy();
    areaManager.destroy();
    SweeperPrefs.getLocalPrefs(getContext()).unregisterOnSharedPreferenceChangeListener(prefsListener);
    if (lottieAnimation != null) {
      lottieAnimation.t();
      // The animation is cancelled only if it is still running when the view goes away.
      if (lottieAnimation.q()) {
        lottieAnimation.i();
        lottieAnimation.clearAnimation();
      }
    }
    super.onDestroyView();
  }
}
