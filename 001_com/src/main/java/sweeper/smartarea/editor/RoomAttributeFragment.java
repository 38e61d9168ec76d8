/*
 * Lets the user edit per-room settings over a rendered map and sends them to the sweeper. onCreate
 * takes a copy of the incoming area list and the shared map info, and onCreateView binds the
 * views. onViewCreated then builds the presenters and calls initSweepAreaList, which fills missing
 * values, snapshots each room's starting values into the three id-keyed arrays and wires the
 * adapter. hasUnsavedChanges compares the edited list and the switch against that snapshot to
 * decide whether back shows a save prompt. Saving and restoring defaults both serialise the list,
 * record it under a random request id and call setSmartAreaInfo; the command callbacks then hide
 * the loading overlay and return the result.
 */
package sweeper.smartarea.editor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.common.adapter.XLinearLayoutManager;
import com.qihoo.smarthome.sweeper.entity.MapInfo;
import com.qihoo.smarthome.sweeper.entity.SweepArea;
import com.qihoo.smarthome.sweeper.entity.SweepAreaList;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
import com.qihoo.smarthome.sweeper.map.MapListener;
import com.qihoo.smarthome.sweeper.map.MapManager;
import com.qihoo.smarthome.sweeper.map.MapView;
import com.qihoo.smarthome.sweeper.mvp.SweeperPresenter;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;

import app.carpet.SweepAreaOverlay;
import app.common.StatReporter;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import app.dialog.RoomAttributeAdapter;
import app.settings.MapHolder;
import app.sweeper.Logger;
import app.sweeper.control.FirmwareUpdateFragment;
import app.sweeper.ui2.LoadingOverlay;

import sweeper.MapPresenter;
import sweeper.SweeperMapView;

import java.util.List;
import java.util.UUID;

/**
 * Edits per-room water, clean times and wind mode on the list returned by cloneSelf. Saves go
 * through setSmartAreaInfo, and the page closes once "26100" arrives in onCommandSent.
 */
public class RoomAttributeFragment extends FirmwareUpdateFragment implements View.OnClickListener, SweeperMapView, MapListener {

    protected MapView mapView;
    protected MapManager mapManager = new MapManager();
    protected MapPresenter mapController;
    private SweeperPresenter presenter;

    private static final String EXTRA_DATA = "data";
    private static final String EXTRA_IS_OPEN = "isOpen";
    private static final String EXTRA_SSID_LIST = "sweepAreaList";
    private LoadingOverlay loadingView;
    private View backButton;
    private RoomAttributeAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * True when the support info reports a non-zero water pump. It enables the overlay icons and
     * editing in the adapter.
     */
    private boolean waterPumpOn;
    private View rootView;
    private SweeperSupport support;
    /**
     * 扫地机子状态不为6时为true，此时才允许修改单间属性
     */
    private boolean notSweeping;
    //获得打开页面打开前的单间属性是否打开
    private boolean initialAttrOn;
    private TextView saveButton, defaultButton, saveAndOpenButton;
    private ConstraintLayout attributeLayout;
    private View defaultOldLayout;
    private View openCloseSwitch;
    private TextView titleView;
    /**
     * Clean times read from the arguments before cloning; restoring defaults uses it to choose
     * between 2 and 0.
     */
    private int initialCleanTimes;
    private SweepAreaList areaList;
    private MapInfo mapInfo;
    /**
     * Tag from the arguments naming the calling screen. The value fromSelectSweepArea makes saving
     * return the list directly without sending a command.
     */
    private String from;

    /**
     * 初始风量模式（按房间id）
     */
    private SparseArray<String> windModes = new SparseArray<>();
    /**
     * 初始清扫次数（按房间id）
     */
    private SparseArray<Integer> cleanTimesMap = new SparseArray<>();
    /**
     * 初始水量（按房间id）
     */
    private SparseArray<Integer> waterPumpMap = new SparseArray<>();
    /**
     * 是否正在恢复默认设置
     */
    private boolean restoringDefault = false;

    /**
     * Insets passed to applyTransform in onMapCenter; no method of this class changes them from
     * zero.
     */
    private float mapInsetLeft = 0;
    private float mapInsetRight = 0;
    private float mapInsetTop = 0;
    private float mapInsetBottom = 0;

    /**
     * On strategy-capable devices a flipped on/off switch also counts as a change. Otherwise only
     * per-room edits count, and a null list or value counts as unchanged.
     */
    private boolean hasUnsavedChanges() {
        if (support != null && support.getSupportSweepStrategy() == 1 && initialAttrOn != openCloseSwitch.isSelected()) {
            return true;
        }
        return areaList != null && areaList.getValue() != null && !isAreasUnchanged(areaList.getValue());
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press so the dialog can decide between saving and
        // leaving.
        if (hasUnsavedChanges()) {
            showUnsavedDialog();
            return true;
        }
        finishActivity();
        return super.onBackPressed();
    }

    /**
     * Rooms are matched to the snapshot by id, not by position, so reordering alone is not a
     * change. For example, a room whose water pump went from 1 to 2 makes this return false.
     */
    private boolean isAreasUnchanged(List<SweepArea> areaList) {
        if (areaList != null && windModes != null) {
            if (areaList.size() == windModes.size()) {
                for (int i = 0; i < areaList.size(); ++i) {
                    // 通过SweepArea中的id匹配
                    SweepArea area = areaList.get(i);
                    int id = area.getId();
                    if (area.getWaterPump() != waterPumpMap.get(id) || area.getCleanTimes() != cleanTimesMap.get(id) || !TextUtils.equals(area.getWindMode(), windModes.get(id))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both presenters need serialNumber, and initSweepAreaList reads the sweeper from
        // presenter, so they must exist before it runs. It also relies on bindViews having already
        // run in onCreateView.
        mapController = new MapPresenter(serialNumber, this);
        presenter = new SweeperPresenter(serialNumber, this);
        mapController.updateSweeperModel();
        presenter.onCreate();
        initSweepAreaList();
    }

    /**
     * 地图上的区域信息 + 房间顺序
     */
    private void initSweepAreaList() {
        SweepAreaOverlay overlay = this.mapController.getVirtualWallLayer();
        overlay.setDefaultStyle(true);
        // Computed here and refreshed in onMapLoaded. It gates adapter editing, the switch, saving
        // and restoring defaults.
        notSweeping = presenter.getSweeper().getSubState() != 6;
        support = SweeperManager.querySweeperSupport(serialNumber);
        // Without support info the layout visibility stays as inflated and waterPumpOn stays
        // false.
        if (support != null) {
            waterPumpOn = support.getWaterPump() != 0;
            if (support != null && support.getSupportSweepStrategy() == 1) {
                saveButton.setVisibility(View.VISIBLE);
                attributeLayout.setVisibility(View.VISIBLE);
                defaultOldLayout.setVisibility(View.GONE);
            } else {
                saveButton.setVisibility(View.GONE);
                attributeLayout.setVisibility(View.GONE);
                defaultOldLayout.setVisibility(View.VISIBLE);
            }
        }

        this.mapController.setAutoMode();
        overlay.setIconEnabled(waterPumpOn);
        // 显示 / 隐藏编辑功能
        overlay.setEditMode(support != null && support.getSupportSweepStrategy() == 1);
        overlay.setWindEnabled(false);

        // Relies on onCreate having left areaList non-null; the room order comes from
        // orderListByActivity.
        List<SweepArea> list = areaList.orderListByActivity();
        // 未设置水量的房间按材质给默认水量
        if (list != null && list.size() > 0) {
            for (SweepArea area : list) {
                // Only rooms with no water level get one: material 2 or 3 gets 1, material 1 gets
                // 2, and any other material keeps 0. This runs before the snapshot, so these
                // filled-in values do not count as unsaved changes.
                if (area != null && area.getWaterPump() == 0) {
                    if (area.getMaterial() == 2 || area.getMaterial() == 3) {
                        area.setWaterPump(1);
                    } else if (area.getMaterial() == 1) {
                        area.setWaterPump(2);
                    }
                }
            }
        }

        if (list != null && list.size() > 0) {
            // The snapshot is cleared first so a repeated call does not mix in rooms from an
            // earlier list. With an empty list the previous snapshot is left as it was.
            windModes.clear();
            cleanTimesMap.clear();
            waterPumpMap.clear();
            for (int i = 0; i < list.size(); ++i) {
                SweepArea area = list.get(i);
                windModes.put(area.getId(), area.getWindMode());
                cleanTimesMap.put(area.getId(), area.getCleanTimes());
                waterPumpMap.put(area.getId(), area.getWaterPump());
            }
        }

        adapter = new RoomAttributeAdapter(list);
        adapter.setEnabled(notSweeping);
        adapter.setEditable(waterPumpOn);

        // The switch shows the stored flag only on strategy-capable devices; on others it starts
        // off.
        initialAttrOn = support != null && support.getSupportSweepStrategy() == 1 && areaList.getIsAttrOn() == 1;
        openCloseSwitch.setSelected(initialAttrOn);
        adapter.setListener(new RoomAttributeAdapter.OnSweepChangeListener() {
            @Override
            public void onSweepAreasChanged(List<? extends SweepArea> list) {
                // The callback's list argument is not used. areaList is pushed back into the map
                // info so the map redraws, and only when a clean id exists.
                if (mapInfo != null && !TextUtils.isEmpty(mapInfo.getCleanId())) {
                    Logger.error("setRoomAttribute  callback" + areaList);
                    mapInfo.setSmartArea(areaList);
                    mapController.setMapInfo(mapInfo);
                }
            }
        });
        recyclerView.setLayoutManager(new XLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        mapView.setMapManager(mapManager);
        mapView.setOnMapListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Clean times are taken from the incoming list before cloneSelf replaces it, so the
            // value restore-default uses is the one the page opened with.
            areaList = (SweepAreaList) args.getSerializable(EXTRA_DATA);
            if (areaList != null) {
                initialCleanTimes = areaList.getCleanTimes();
            }
            areaList = SweepAreaList.cloneSelf(areaList);
            from = args.getString("from");
        }
        try {
            // If this fails, the error is logged and mapInfo stays null. Saving and restoring
            // defaults then do nothing, since both need mapInfo.
            mapInfo = MapHolder.instance.takeMapInfo();
        } catch (Exception e) {
            Logger.error("SweepShareInfoHelper.INSTANCE.remove() exception=" + e);
        }
        // finishActivity does not end onCreate; the remaining lifecycle still runs.
        if (areaList == null) {
            // 关闭自己
            finishActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_set_room_attribute, container, false);
        View view = rootView.findViewById(R.id.layout_title_bar);
        // Moves the title bar down by the status bar height.
        adjustViewTop(view, getStatusBarHeight());
        bindViews();
        return rootView;
    }

    private void bindViews() {
        backButton = rootView.findViewById(R.id.button_back);
        attributeLayout = (ConstraintLayout) rootView.findViewById(R.id.layout_attribute);
        defaultButton = (TextView) rootView.findViewById(R.id.layout_default);
        saveAndOpenButton = (TextView) rootView.findViewById(R.id.layout_save_and_open);
        defaultOldLayout = rootView.findViewById(R.id.layout_default_old);
        saveAndOpenButton.setOnClickListener(this);
        defaultButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        titleView = (TextView) rootView.findViewById(R.id.layout_title);
        saveButton = (TextView) rootView.findViewById(R.id.layout_save);
        saveButton.setOnClickListener(this);
        openCloseSwitch = rootView.findViewById(R.id.layout_room_attribute_open_close);
        openCloseSwitch.setOnClickListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mapView = (MapView) rootView.findViewById(R.id.view_sweeper_map);
        /// loading
        loadingView = new LoadingOverlay(rootView.findViewById(R.id.layout_loading));
        loadingView.setClickableState(true);
    }

    private void showUnsavedDialog() {
        new AlertDialogFragment.Builder()
                .message(getString(R.string.edit_un_save_dialog_title_desc))
                .cancelable(true)
                .cancelOnTouchOutside(false)
                .cancelText(getStringSafe(R.string.cancel))
                .confirmText(getStringSafe(R.string.save))
                .clickListener((dialog, which) -> onUnsavedDialogClick(dialog, which))
                .build()
                .show(getChildFragmentManager(), "dialog_room_attribute_back");
    }

    /**
     * Confirm runs the save, which closes the page only after the command is sent or the list is
     * handed back. Cancel leaves without saving.
     */
    private void onUnsavedDialogClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                saveRoomAttribute();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                finishActivity();
                break;
        }
    }

    private void saveRoomAttribute() {
        // Without a clean id there is nothing to send to, so the save is dropped and the page
        // stays open.
        if (mapInfo == null || TextUtils.isEmpty(mapInfo.getCleanId())) {
            return;
        }
        // When opened from the area selection screen, the edited list is returned as the activity
        // result with the switch state stored in it, and no command is sent.
        if ("fromSelectSweepArea".equals(from)) {
            String message = getString(R.string.room_attribute_saved_close);
            if (openCloseSwitch != null && openCloseSwitch.isSelected()) {
                message = getString(R.string.room_attribute_saved_open);
            }
            ToastUtils2.showText(getContext(), message, Toast.LENGTH_LONG);
            Intent data = new Intent();
            areaList.setIsAttrOn(openCloseSwitch.isSelected() ? 1 : 0);
            data.putExtra(EXTRA_DATA, areaList);
            setResult(Activity.RESULT_OK, data);
            finishActivity();
            return;
        }

        // Strategy-capable devices store the switch state. Other devices force the flag off, but
        // only when the sub-state is not 6; otherwise a tip is shown and nothing is sent.
        if (support != null && support.getSupportSweepStrategy() == 1) {
            areaList.setIsAttrOn(openCloseSwitch.isSelected() ? 1 : 0);
        } else if (notSweeping) {
            areaList.setIsAttrOn(0);
        } else {
            // 清扫中，展示提示
            ToastUtils2.showText(getContext(), getString(R.string.sweeping_change_attr_tips), Toast.LENGTH_SHORT);
            return;
        }

        if (areaList != null && areaList.getValue() != null) {
            // Fills gaps before sending: an empty wind mode becomes auto, and a water pump or
            // clean times of 0 becomes 1. This changes the edited list itself, so a later
            // hasUnsavedChanges check sees these values.
            for (SweepArea area : areaList.getValue()) {
                if (TextUtils.isEmpty(area.getWindMode())) {
                    area.setWindMode("auto");
                }
                if (area.getWaterPump() == 0) {
                    area.setWaterPump(1);
                }
                if (area.getCleanTimes() == 0) {
                    area.setCleanTimes(1);
                }
            }
        }
        String data = new Gson().toJson(areaList);
        String requestId = UUID.randomUUID().toString();
        // The whole payload is recorded under a fresh random id before the request goes out.
        SweeperManager.getOrCreate(serialNumber).recordCommand(requestId, "cmd=26100, data=" + data);

        // Hidden again by onCommandFinished, or by onCommandFailed or onCommandSent for "26100".
        loadingView.showDeferred();
        presenter.setSmartAreaInfo(mapInfo.getCleanId(), "areaModify", areaList);
    }

    @Override
    public void onCommandFinished(String cmd, ErrorInfo error, String result) {
        super.onCommandFinished(cmd, error, result);
        // Hides the overlay after any finished command, not only the save.
        loadingView.hide();
    }

    @Override
    public void onCommandFailed(String cmd, int code, String msg, String taskId) {
        super.onCommandFailed(cmd, code, msg, taskId);
        // Only a failed save hides the overlay and shows the message when one is given; the page
        // stays open so the user can try again.
        if (TextUtils.equals(cmd, "26100")) {
            loadingView.hide();
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils2.showText(getContext(), msg, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onCommandSent(String cmd, String taskId) {
        super.onCommandSent(cmd, taskId);
        if (TextUtils.equals(cmd, "26100")) {
            loadingView.hide();
            Intent data = new Intent();
            // On strategy-capable devices the result carries only the on/off flag; on others it
            // carries the full list. There, restoringDefault picks which toast to show and is
            // reset so a later save shows the normal one.
            if (support != null && support.getSupportSweepStrategy() == 1) {
                String message = getString(R.string.room_attribute_saved_close);
                if (openCloseSwitch != null && openCloseSwitch.isSelected()) {
                    message = getString(R.string.room_attribute_saved_open);
                }
                ToastUtils2.showText(getContext(), message, Toast.LENGTH_LONG);

                data.putExtra(EXTRA_IS_OPEN, openCloseSwitch.isSelected() ? 1 : 0);
            } else {
                if (restoringDefault) {
                    restoringDefault = false;
                    ToastUtils2.showText(getContext(), getString(R.string.restored_to_default_settings), Toast.LENGTH_LONG);
                } else {
                    ToastUtils2.showText(getContext(), getStringSafe(R.string.save_room_attribute_tips), Toast.LENGTH_LONG);
                }

                data.putExtra(EXTRA_SSID_LIST, areaList);
            }

            setResult(Activity.RESULT_OK, data);
            finishActivity();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.layout_room_attribute_open_close:
                // The reported value is the state being switched to: a switch that is on now
                // reports 0.
                if (notSweeping) {
                    StatReporter.onStatusEvent(getContext(), "3048", openCloseSwitch.isSelected() ? 0 : 1);
                    openCloseSwitch.setSelected(!openCloseSwitch.isSelected());
                } else {
                    ToastUtils2.showText(getContext(), getString(R.string.sweeping_change_attr_tips), Toast.LENGTH_SHORT);
                }
                break;
            case R.id.layout_default:
                if (!notSweeping) {
                    ToastUtils2.showText(getContext(), getString(R.string.can_not_set_room_attribute_default_in_sweeping), Toast.LENGTH_SHORT);
                    return;
                }
                if (areaList != null && mapInfo != null) {
                    StatReporter.onEventSimple(getContext(), "3046");
                    areaList.setIsAttrOn(0);
                    openCloseSwitch.setSelected(false);
                    List<SweepArea> list = areaList.getValue();
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); ++i) {
                            SweepArea area = list.get(i);
                            // Each room is reset to unset values: clean times become 0, or 2 when
                            // the page opened with 2 and the device reports clean times in timer
                            // as 1. Water pump becomes 0 and wind mode null. Unlike
                            // saveRoomAttribute, these zeros are sent unchanged.
                            if (initialCleanTimes == 2 && support != null && support.getCleanTimesInTimer() == 1) {
                                area.setCleanTimes(2);
                            } else {
                                area.setCleanTimes(0);
                            }
                            area.setWaterPump(0);
                            area.setWindMode(null);
                        }
                    }

                    if (adapter != null) {
                        // 这里是为了刷新UI效果
                        adapter.notifyDataSetChanged();
                    }

                    String data = new Gson().toJson(areaList);
                    String requestId = UUID.randomUUID().toString();
                    SweeperManager.getOrCreate(serialNumber).recordCommand(requestId, "cmd=26100, data=" + data);

                    loadingView.showDeferred();
                    // Set before sending so onCommandSent shows the restored-defaults toast. Only
                    // the non-strategy branch there clears it.
                    restoringDefault = true;
                    presenter.setSmartAreaInfo(mapInfo.getCleanId(), "areaModify", areaList);
                }
                break;
            case R.id.layout_save_and_open:
                // There is no break: save-and-open reports its event and then falls through to the
                // same save path.
                StatReporter.onEventSimple(getContext(), "3047");
            case R.id.layout_save:
                saveRoomAttribute();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.postInvalidate();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mapController != null) {
            // Both are released with the view; the null checks cover a view destroyed before
            // onViewCreated ran.
            mapController.disposeSubscription();
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onMapReady() {
        Logger.error("onLoadMapComplete");
    }

    @Override
    public void onMapLoaded(MapInfo mapData) {
        super.onMapLoaded(mapData);
        Sweeper sweeper = presenter.getSweeper();
        if (sweeper != null) {
            Logger.error("sweep status" + sweeper.getState());
            // Refreshes the flag that the switch, save and restore handlers check.
            notSweeping = presenter.getSweeper().getSubState() != 6;
        }
    }

    @Override
    public void onMapViewReady() {
        // Draws the edited list on the map once the map can render; without map info nothing is
        // pushed.
        if (mapInfo != null) {
            mapInfo.setSmartArea(areaList);
            mapController.setMapInfo(mapInfo);
        }
    }

    @Override
    public void onMapCenter() {
        // Applies the inset fields when the map is centred.
        mapView.applyTransform(mapInsetLeft, mapInsetTop, mapInsetRight, mapInsetBottom);
    }

    @Override
    public MapManager getMapView() {
        return this.mapManager;
    }

    @Override
    public void setMapRect(Rect rect) {
        this.mapView.invalidateRegion(rect);
    }

}
