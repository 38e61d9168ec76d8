/*
 * Lets the user choose where a scheduled cleaning runs: the whole map, hand-drawn rectangles, or a
 * set of smart-partitioned rooms. The choice edits a SweepStrategy read from the fragment
 * arguments under "data". onCreateView binds the views, and onViewCreated then builds the map
 * presenter and session controller, wires the layer callbacks and checks the radio that matches
 * the strategy. Map data arrives through onMapInfo, which applies the saved room choice and, on
 * the first map only, greys out options the map cannot support. Pressing back writes the current
 * selection into the strategy and returns it as the activity result.
 */
package com.qihoo.smarthome.sweeper.ui.timingsettings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.qihoo.common.util.Logger;
import com.qihoo.common.util.SerializationUtils;
import com.qihoo.common.widget.ToastUtil;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.entity.MapInfo;
import com.qihoo.smarthome.sweeper.entity.SweepArea;
import com.qihoo.smarthome.sweeper.entity.SweepAreaList;
import com.qihoo.smarthome.sweeper.entity.SweepStrategy;
import com.qihoo.smarthome.sweeper.map.MapListener;
import com.qihoo.smarthome.sweeper.map.MapManager;
import com.qihoo.smarthome.sweeper.map.MapView;
import com.qihoo.smarthome.sweeper.map.callback.OnMapChangeListener;
import com.qihoo.smarthome.sweeper.map.callback.OnShapeEditListener;
import com.qihoo.smarthome.sweeper.map.callback.OnShapeSelectListener;
import com.qihoo.smarthome.sweeper.map.layer.AreaEditLayer;
import com.qihoo.smarthome.sweeper.map.layer.AreaLayer;
import com.qihoo.smarthome.sweeper.map.layer.MapLayer;
import com.qihoo.smarthome.sweeper.map.layer.ShapeLayer;
import com.qihoo.smarthome.sweeper.map.layer.SweepAreaLayer;
import com.qihoo.smarthome.sweeper.map.overlay.SweepRectShape;
import com.qihoo.smarthome.sweeper.map.shape.MapShape;
import com.qihoo.smarthome.sweeper.mapview.MapHost;
import com.qihoo.smarthome.sweeper.mapview.MapPresenter;
import com.qihoo.smarthome.sweeper.mapview.SweeperController;
import com.qihoo.smarthome.sweeper.ui.SweeperFragment;
import com.qihoo.smarthome.sweeper.ui.controls.ButtonHolder;
import com.qihoo.smarthome.sweeper.ui.controls.ImageButtonItem;

import java.util.ArrayList;
import java.util.List;

/**
 * desc  : 选择扫描区域
 */
public class SelectSweepAreaFragment extends SweeperFragment
        implements RadioGroup.OnCheckedChangeListener, MapHost, MapListener {
    /**
     * Strategy being edited; it is filled in from the arguments and sent back unchanged in type
     * under the same "data" key.
     */
    private SweepStrategy sweepStrategy;
    private RadioGroup radioGroup;
    private RadioButton areaSweepRadio;
    private RadioButton roomSweepRadio;
    private ImageButtonItem addAreaButton;
    private MapView mapView;
    /**
     * One renderer instance, shared by the MapView and returned from getRenderer.
     */
    private MapManager mapManager = new MapManager();
    private MapPresenter mapController;
    private SweeperController mapSessionController;
    /**
     * Last accepted radio id; a refused selection is reverted to this value.
     */
    private int checkedRadioId = 0;

    /**
     * Makes updateRadioStates run only for the first map received, so later map updates do not
     * override the user's choice.
     */
    private boolean areaInitialized = false;

    /**
     * The layer lambdas in onViewCreated read these listener fields at event time rather than
     * capturing them once.
     */
    private ButtonHolder.OnToggleListener addButtonListener =
            SweepAreaSelectListener.create(this);

    private OnShapeEditListener clickListener =
            SweepAreaMapListener.create(this);

    private OnShapeSelectListener touchDownListener = SweepAreaShapeListener.getInstance();

    private OnMapChangeListener changedListener = SweepAreaShapeEndListener.getInstance();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Same key that saveSweepResult uses for the result intent.
            sweepStrategy = (SweepStrategy) arguments.getSerializable("data");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_sweep_area, container, false);
        setupTitleBar(view, getString(R.string.select_cleaning_position), false);
        // Views must be bound here, because onViewCreated already uses radioGroup and mapView.
        onPlusClick(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both controllers are keyed by the device serial held in the base fragment.
        mapSessionController = new SweeperController(sn, this);
        mapController = new MapPresenter(sn, this);
        mapController.setPathTracking(true);

        mapSessionController.register();
        mapController.applySweeperModel();

        AreaEditLayer areaEditLayer = mapController.getAreaEditLayer();
        // Each lambda forwards to the matching listener field.
        areaEditLayer.setSelectListener((layer, shape) -> touchDownListener.onSelect(layer, shape));
        areaEditLayer.setChangeListener((layer, shape) -> changedListener.onChange(layer, shape));
        areaEditLayer.setTouchListener((layer, shape) -> clickListener.onEdit(layer, shape));
        mapController.getSmartAreaLayer().setTouchListener((layer, shape) -> clickListener.onEdit(layer, shape));

        // The initial radio is checked before the listener is registered, so this setup does not
        // pass through onCheckedChanged and apply the mode a second time.
        if (sweepStrategy != null) {
            if (sweepStrategy.isAreaSweep()) {
                setAreaEditMode();
                radioGroup.check(R.id.radio_area_sweep);
            } else if (sweepStrategy.isRoomSweep()) {
                setRoomMode();
                radioGroup.check(R.id.radio_room_sweep);
            } else {
                setTotalMode();
                radioGroup.check(R.id.radio_total_sweep);
            }
        }
        radioGroup.setOnCheckedChangeListener(this);
        // Baseline for reverting refused selections; if no strategy was passed, this is whatever
        // the layout checks by default.
        checkedRadioId = radioGroup.getCheckedRadioButtonId();
    }

    @Override
    public void onDestroyView() {
        // Releases what onViewCreated set up, in reverse order of creation.
        mapController.dispose();
        mapSessionController.unregister();

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // Saving first means every back press returns the selection; saveSweepResult also finishes
        // the activity.
        saveSweepResult();
        return super.onBackPressed();
    }

    @Override
    public void closeActivity() {
        // Closing goes through onBackPressed so the result is still saved.
        onBackPressed();
    }

    /**
     * Binds the radio group, the add-area button (hooked to addButtonListener) and the map view,
     * which gets the shared renderer and this fragment as its map listener.
     */
    private void onPlusClick(View view) {
        radioGroup = view.findViewById(R.id.radio_group_select_sweep_area);
        areaSweepRadio = view.findViewById(R.id.radio_area_sweep);
        roomSweepRadio = view.findViewById(R.id.radio_room_sweep);

        addAreaButton = new ImageButtonItem(view.findViewById(R.id.layout_add_sweep_area),
                R.drawable.icon_button_add_sweep_area,
                R.string.add_sweep_region,
                addButtonListener);

        mapView = view.findViewById(R.id.view_sweeper_map);
        mapView.setMapManager(mapManager);
        mapView.setOnMapListener(this);
    }

    @Override
    public void onMapViewReady() {
        // Once the map view is ready, the map is cleared and the session controller re-registered,
        // then queried so fresh state is sent.
        mapController.clearMap();

        mapSessionController.unregister();
        mapSessionController.register();
        mapSessionController.queryState();
    }

    @Override
    public MapManager getRenderer() {
        return mapManager;
    }

    @Override
    public void onMapCenter() {
        mapView.reset();
    }

    @Override
    public void refreshRegion(Rect rect) {
        // The whole view is invalidated; the rect is not used.
        mapView.postInvalidate();
    }

    @Override
    public void onFirstMapLoad() {
        Logger.error("onLoadMapComplete()");
    }

    @Override
    public void onMapInfo(MapInfo mapInfo) {
        Logger.error("onMapChanged(mapInfo=" + mapInfo + ")");
        super.onMapInfo(mapInfo);

        if (mapInfo != null) {
            try {
                // 克隆一份原始数据
                MapInfo newMapInfo = SerializationUtils.deepCopy(mapInfo);
                SweepAreaList sweepAreaList = newMapInfo.getSmartArea();
                if (sweepAreaList != null) {
                    // Marks the rooms saved in the strategy as active on the copy.
                    List<Integer> smartAreaIds = sweepStrategy.getSmartAreaIds();
                    if (smartAreaIds != null) {
                        sweepAreaList.setActiveIds(smartAreaIds);
                    }
                }
                mapController.setMapInfo(newMapInfo);
                if (!areaInitialized) {
                    areaInitialized = true;
                    updateRadioStates(newMapInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Room mode needs a non-empty clean id, and area mode needs a map larger than 1×1. For
     * example, a 1×1 map greys area mode out. When the strategy's saved mode is unavailable, the
     * whole-map radio is checked instead. With the listener registered, that check goes through
     * onCheckedChanged and switches to total mode.
     */
    private void updateRadioStates(MapInfo mapInfo) {
        if (!TextUtils.isEmpty(mapInfo.getCleanId())) {
            roomSweepRadio.setTextColor(0xff000000);
        } else {
            roomSweepRadio.setTextColor(Color.parseColor("#bbbbbb"));
            if (sweepStrategy.isRoomSweep()) {
                radioGroup.check(R.id.radio_total_sweep);
            }
        }
        if (mapInfo.getWidth() > 1 && mapInfo.getHeight()>1) {
            areaSweepRadio.setTextColor(0xff000000);
        } else {
            areaSweepRadio.setTextColor(Color.parseColor("#bbbbbb"));
            if (sweepStrategy.isAreaSweep()) {
                radioGroup.check(R.id.radio_total_sweep);
            }
        }
    }

    /**
     * Whole-map mode: no add button and the presenter goes idle.
     */
    private void setTotalMode() {
        Logger.error("setTotalMode()");
        addAreaButton.setVisible(false);
        mapController.setModeIdle();
        mapView.postInvalidate();
    }

    /**
     * Loads the strategy's saved rectangles into the edit layer through unbindAll, then switches
     * to edit-all mode. If the layer is still empty, it adds one default rectangle sized from the
     * map view. The last shape is selected so it is ready to edit.
     */
    private void setAreaEditMode() {
        Logger.error("setAreaEditMode()");
        addAreaButton.setVisible(true);
        AreaEditLayer areaEditLayer = mapController.getAreaEditLayer();

        List<SweepArea> areas = sweepStrategy.getCleanAreas();
        if (areas != null && areas.size() > 0) {
            areaEditLayer.unbindAll(areas);
        }
        mapController.setModeEditAll();

        if (areaEditLayer.getShapes().size() == 0) {
            areaEditLayer.addNewData(mapView.getWidth(), mapView.getHeight());
        }
        areaEditLayer.selectLast();
        mapView.postInvalidate();
    }

    /**
     * Room mode: the presenter picks rooms automatically and the room index labels are hidden.
     */
    private void setRoomMode() {
        Logger.error("setRoomMode()");
        addAreaButton.setVisible(false);
        mapController.setModeAuto();
        mapController.getSmartAreaLayer().setShowIndex(false);
        mapView.postInvalidate();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Logger.error("onCheckedChanged(checkedId="+checkedId+")");
        switch (checkedId) {
            case R.id.radio_total_sweep:
                checkedRadioId = checkedId;
                setTotalMode();
                break;
            case R.id.radio_area_sweep:
                // Area mode needs a native status of at least 1. Otherwise the previous radio is
                // restored and a no-map toast is shown.
                int sweepMode = mapController.getNativeStatus();
                if (sweepMode >= 1) {
                    checkedRadioId = checkedId;
                    setAreaEditMode();
                } else {
                    radioGroup.check(checkedRadioId);
                    ToastUtil.show(getContext(), R.string.no_map_available, Toast.LENGTH_LONG);
                }
                break;
            case R.id.radio_room_sweep:
                MapInfo mapInfo = mapController.getMapInfo();
                // A missing map is allowed through; only a known map with no clean id blocks room
                // mode.
                if (mapInfo == null || !TextUtils.isEmpty(mapInfo.getCleanId())) {
                    checkedRadioId = checkedId;
                    setRoomMode();
                } else {
                    // 提示完成一次清扫任务,不允许智能分区
                    if (roomSweepRadio.isChecked()) {
                        // Reverting re-enters onCheckedChanged with the previous id, which
                        // reapplies that mode.
                        radioGroup.check(checkedRadioId);
                        AlertDialogFragment dialog = new AlertDialogFragment();
                        dialog.setTitle(getString(R.string.complete_cleaning_required));
                        dialog.setMessage(getString(R.string.can_not_make_smart_area_tips_2));
                        dialog.setConfirmText(getString(R.string.I_know));
                        // An empty cancel text together with setShowDefaultButtons(false) leaves the
                        // dialog with just the confirm button.
                        dialog.setCancelText("");
                        dialog.setShowDefaultButtons(false);
                        dialog.setCallback(new AlertDialogFragment.AlertDialogListener() {
                            @Override
                            public void onConfirm(DialogFragment dialog) {
                                dialog.dismissAllowingStateLoss();
                            }

                            @Override
                            public void onCancel(DialogFragment dialog) {
                                dialog.dismissAllowingStateLoss();
                            }

                            @Override
                            public void onDismiss(DialogInterface dialog) {

                            }
                        });
                        dialog.show(getChildFragmentManager(), "dialog_room_sweep_tips");
                    }
                }
                break;
        }
    }

    /**
     * Only a selection toggle of addAreaButton adds a rectangle, up to 15 per layer. For example,
     * with 14 shapes a press adds the 15th and selects it; the next press only shows the limit
     * toast.
     */
    void onAddButtonClick(ButtonHolder buttonHolder, boolean isSelected) {
        if (isSelected && buttonHolder == addAreaButton) {
            AreaEditLayer areaEditLayer = mapController.getAreaEditLayer();
            if (areaEditLayer.getShapes().size() < 15) {
                areaEditLayer.addNewData(mapView.getWidth(), mapView.getHeight());
                areaEditLayer.selectLast();
                areaEditLayer.refresh();
            } else {
                ToastUtil.show(getContext(), getString(R.string.region_max_count,
                        15), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Tapping a room on the smart-area layer while the sweep mode is 1 starts editing if needed,
     * then flips that room's active state. Tapping an already selected rectangle on the edit layer
     * deletes it and selects the last remaining one.
     */
    final void onLayerShapeClick(MapLayer mapLayer, MapShape shape) {
        Logger.error("onClick(layer=" + mapLayer + ", shape=" + shape + ")");
        if (mapLayer == mapController.getSmartAreaLayer()) {
            if (mapController.getSweepMode() == 1) {
                AreaLayer smartAreaLayer = (AreaLayer) mapLayer;
                if (!smartAreaLayer.isEditing()) {
                    smartAreaLayer.beginEdit();
                }
                smartAreaLayer.toggleActive(shape);
            }
        } else if (mapLayer == mapController.getAreaEditLayer()) {
            if (mapLayer instanceof SweepAreaLayer) {
                SweepAreaLayer areaLayer = (SweepAreaLayer) mapLayer;
                if (shape instanceof SweepRectShape && ((SweepRectShape) shape).isSelected()) {
                    areaLayer.removeShape(shape);
                    areaLayer.selectLast();
                    areaLayer.refresh();
                }
            }
        }
    }

    /**
     * Deselects every shape on the layer, then locks the touched one. The cast assumes the layer
     * is a ShapeLayer.
     */
    static void onLayerTouchDown(MapLayer layer, MapShape shape) {
        Logger.error("onTouchDown(layer=" + layer + ", shape=" + shape + ")");
        ShapeLayer shapeLayer = (ShapeLayer) layer;
        shapeLayer.setAllSelected(false);
        shape.setLocked(true);
    }

    /**
     * After a rectangle is moved or resized, its sweep-area data is brought in line with the drawn
     * shape.
     */
    static void onLayerShapeChanged(MapLayer layer, MapShape shape) {
        Logger.error("onChanged(layer=" + layer + ", shape=" + shape + ")");
        if (shape instanceof SweepRectShape) {
            ((SweepRectShape) shape).updateSweepArea();
        }
    }

    private void saveSweepResult() {
        // Reads the live radio state, shadowing the field of the same name.
        int checkedRadioId = radioGroup.getCheckedRadioButtonId();
        switch (checkedRadioId) {
            case R.id.radio_total_sweep:
                // Whole-map mode clears both the rectangle list and the room ids.
                sweepStrategy.setCleanAreas(new ArrayList());
                sweepStrategy.setSmartAreaIds(new ArrayList());
                break;
            case R.id.radio_area_sweep:
                AreaEditLayer areaEditLayer = mapController.getAreaEditLayer();
                List<SweepArea> cleanAreas = areaEditLayer.getSweepAreas();
                // Area mode saves the edited rectangles and drops any room ids.
                sweepStrategy.setCleanAreas(cleanAreas);
                sweepStrategy.setSmartAreaIds(new ArrayList<Integer>());
                break;
            case R.id.radio_room_sweep:
                SweepAreaList sweepAreaList = mapController.getSmartAreaLayer().getSweepAreas();

                // Room mode keeps the auto-order flag and the active room ids. With no area list,
                // the strategy's lists are left as they were.
                if (sweepAreaList != null) {
                    sweepStrategy.setOrderClean(sweepAreaList.isAutoOrder());
                    sweepStrategy.setCleanAreas(new ArrayList());
                    sweepStrategy.setSmartAreaIds(sweepAreaList.getActiveIds());
                }
                break;
        }
        // The result records the current map's id so the saved areas refer to that map.
        MapInfo info = mapController.getMapInfo();
        if (info != null) {
            sweepStrategy.setMapId(info.getMapId());
        }

        Intent intent = new Intent();
        intent.putExtra("data", sweepStrategy);
        setResult(Activity.RESULT_OK, intent);

        finishActivity();
    }

}
