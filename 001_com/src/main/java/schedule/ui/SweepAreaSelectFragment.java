/*
 * Lets the user choose how a sweeper cleans (the whole map, drawn zones, or chosen rooms in
 * automatic or set order) and returns the choice as a SweepStrategy. onCreate reads the incoming
 * strategy and keeps its carpet-tagged areas, onCreateView builds four mode rows and two buttons,
 * and onViewCreated creates the two presenters and starts loading the map. The map callbacks then
 * pass the loaded map, merged with the strategy's room ids and carpets, to MapPresenter and
 * restore the saved mode through selectMode, which records currentMode and sets up the map layers.
 * onBindRequested reads currentMode, fills the strategy from the layers and finishes the activity
 * with it under the "data" extra.
 */
package schedule.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.entity.MapInfo;
import com.qihoo.smarthome.sweeper.entity.SweepArea;
import com.qihoo.smarthome.sweeper.entity.SweepAreaList;
import com.qihoo.smarthome.sweeper.entity.SweepRoomPlan;
import com.qihoo.smarthome.sweeper.entity.SweepStrategy;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
import com.qihoo.smarthome.sweeper.map.MapListener;
import com.qihoo.smarthome.sweeper.map.MapManager;
import com.qihoo.smarthome.sweeper.map.MapView;
import com.qihoo.smarthome.sweeper.map.shape.MapShape;
import com.qihoo.smarthome.sweeper.mvp.SweeperPresenter;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import app.sweeper.control.FirmwareUpdateFragment;

import app.sweeper.overlay.CircleAreaOverlay;
import app.sweeper.overlay.CircleAreaShape;
import app.sweeper.overlay.PolygonAreaOverlay;
import app.sweeper.overlay.PolylineAreaShape;
import app.sweeper.overlay.RectAreaOverlay;
import app.sweeper.overlay.RectAreaShape;

import app.carpet.CarpetAreaLayer;
import app.carpet.MapLayer;
import app.carpet.ShapeLayer;
import app.carpet.SweepAreaLayer;
import app.carpet.SweepAreaLayer2;
import app.carpet.SweepAreaOverlay;

import app.sweeper.Logger;
import app.sweeper.ObjectCopier;

import app.settings.MapHolder;

import map.callback.AreaSelector;
import map.callback.MapPathHelper;
import map.callback.MapTypeHelper;

import app.sweeper.ui2.BaseItemView;
import app.sweeper.ui2.DescItemView;
import app.sweeper.ui2.OperateButton;

import sweeper.MapPresenter;
import sweeper.SweeperMapView;

import com.qihoo.smarthome.sweeper.control.SweeperManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as the view for both presenters and as the map view's listener, so the map callbacks
 * below drive mode restoration; the presenters exist only from onViewCreated until onDestroyView.
 */
public class SweepAreaSelectFragment extends FirmwareUpdateFragment implements SweeperMapView, MapListener {

    /**
     * Queried once in onViewCreated; while it is null, room mode keeps the strategy button hidden.
     */
    private SweeperSupport sweeperSupport;
    private SweeperPresenter sweeperPresenter;
    private OperateButton addAreaButton;
    private OperateButton strategyButton;
    private DescItemView totalItem;
    private DescItemView areaItem;
    private DescItemView roomItem;
    private DescItemView roomOrderItem;
    private MapPresenter mapPresenter;
    private SweepStrategy sweepStrategy;
    private MapView mapView;
    /**
     * Carpet-tagged areas ("tag_carpet" or "tag_carpet_auto") taken from the incoming strategy's
     * clean areas; they replace the map's own carpet areas on load and are loaded into the room
     * layer in area mode.
     */
    private List<SweepArea> carpetAreas = new ArrayList<>();

    /**
     * Each row's index in this list is its mode id (0 total, 1 areas, 2 rooms auto, 3 rooms in
     * order), so initViews must add them in that order for selectMode to tick the right row.
     */
    private List<DescItemView> items = new ArrayList<>(4);

    /**
     * The same instance is attached to mapView in initViews and returned by getMapView.
     */
    private MapManager mapManager = new MapManager();
    /**
     * Tags the room attribute screen started from the strategy button, so onActivityResult reads
     * only the results of that request.
     */
    private final int requestCode = 1000;
    /**
     * Mode id last set by selectMode or onCheckedChanged; confirmSelection decides what to return
     * from it.
     */
    private int currentMode = 0;
    /**
     * Ensures onMapLoaded runs updateModeItems only for the first map that loads, so a map that
     * reloads later does not force the mode again (onMapCenter runs it after restoring the mode).
     */
    private boolean initialized = false;
    /**
     * Set from the presenter in onMapViewReady, then replaced by each loaded model; used to grey
     * out modes in onMapCenter and handed to MapHolder before the room attribute screen opens.
     */
    private MapInfo mapInfo;

    /**
     * Given to the two operate buttons; its flag arrives as isBtnArea in onItemChecked.
     */
    private BaseItemView.OnSelectListener itemClickListener = (item, checked) -> {
        onItemChecked(item, checked);
    };
    /**
     * Given to the four mode rows in initViews.
     */
    private BaseItemView.OnItemClickListener itemCheckListener = item -> {
        onItemSelected(item);
    };

    /**
     * Registered on both the block area layer and the virtual wall layer, so onShapeClick tells
     * them apart by comparing the layer.
     */
    private MapTypeHelper shapeClickListener = (layer, shape) -> {
        onShapeClick(layer, shape);
    };
    /**
     * Registered only on the block area layer, which is what makes the ShapeLayer cast in
     * onShapeTouchDown hold.
     */
    private AreaSelector areaSelector = (layer, shape) -> {
        onShapeTouchDown(layer, shape);
    };

    /**
     * Registered on the block area layer and called when one of its shapes changes.
     */
    private MapPathHelper pathHelper = (layer, shape) -> {
        onShapeChanged(layer, shape);
    };

    /**
     * Writes a moved or resized shape's geometry back into its area data, using a different sync
     * call for each shape type; types not listed are left as they are.
     */
    private static void onShapeChanged(MapLayer layer, MapShape shape) {
        Logger.error("onChanged(layer=" + layer + ", shape=" + shape + ")");
        if (shape instanceof RectAreaOverlay) {
            ((RectAreaOverlay) shape).syncRectToArea();
        } else if (shape instanceof CircleAreaOverlay) {
            ((CircleAreaOverlay) shape).syncCircleToArea();
        } else if (shape instanceof PolygonAreaOverlay) {
            ((PolygonAreaOverlay) shape).syncPolygon();
        } else if (shape instanceof CircleAreaShape) {
            ((CircleAreaShape) shape).updateShape();
        } else if (shape instanceof RectAreaShape) {
            ((RectAreaShape) shape).updateAreaRect();
        }
    }

    /**
     * Shows the add-area button, loads the strategy's saved zones into the block area layer and
     * the carpet areas into the room layer, then redraws. The default area takes its size from the
     * map view's current width and height.
     */
    private void setAreaEditMode() {
        Logger.error("setAreaEditMode()");
        addAreaButton.setContentVisible(true);
        strategyButton.setContentVisible(false);
        SweepAreaLayer2 sweepAreaLayer = mapPresenter.getBlockAreaLayer();
        CarpetAreaLayer carpetAreaLayer = mapPresenter.getRoomLayer();
        List<SweepArea> areaList = sweepStrategy.getCleanAreas();
        if (areaList != null && areaList.size() > 0) {
            sweepAreaLayer.loadSweepAreas(areaList);
        }
        // The zones show and are edited (the mode hides the room layer, shown again below).
        mapPresenter.setEditMode();
        mapPresenter.updateSweeperModel();
        mapPresenter.getRoomLayer().setVisible(true);
        if (carpetAreas != null && carpetAreas.size() > 0) {
            carpetAreaLayer.loadSweepAreas(carpetAreas);
        }
        // without any area yet, start with a default one
        if (sweepAreaLayer.getShapes().size() == 0) {
            sweepAreaLayer.addAreaToOverlays(mapView.getWidth(), mapView.getHeight(), null, null);
        }
        sweepAreaLayer.invalidate();
        mapView.postInvalidate();
    }

    /**
     * Hides the add button and shows the strategy button only when the device reports sweep
     * strategy support equal to 1. autoOrder is written to both the strategy and the room list so
     * that confirmSelection and the map agree on the order setting; when the virtual wall layer
     * has no area list, neither is changed.
     */
    private void setRoomMode(boolean autoOrder) {
        Logger.error("setRoomMode()");
        addAreaButton.setContentVisible(false);
        strategyButton.setContentVisible(sweeperSupport == null ? false : sweeperSupport.getSupportSweepStrategy() == 1);
        mapPresenter.setAutoMode();
        SweepAreaOverlay attrVWallLayer = mapPresenter.getVirtualWallLayer();
        SweepAreaList sweepAreaList = attrVWallLayer.getAreaList();
        if (sweepAreaList != null) {
            sweepStrategy.setOrderClean(autoOrder);
            sweepAreaList.setAutoOrder(autoOrder);
            attrVWallLayer.markActive();
        }
        // Water is switched off on this layer in both room modes.
        mapPresenter.getVirtualWallLayer().setWaterEnabled(false);
        mapView.postInvalidate();
    }

    /**
     * The room modes need two things: a native map mode of at least 1, otherwise a toast; and a
     * map info with a non-empty clean id, otherwise an information dialog. Returns true only when
     * both hold, and only then does the caller switch mode.
     */
    private boolean checkSmartAreaAvailable() {
        if (mapPresenter.getNativeMode() < 1) {
            ToastUtils2.showToast(getContext(), R.string.no_map_available, Toast.LENGTH_LONG);
            return false;
        }
        MapInfo mapInfo = mapPresenter.getMapInfo();
        if ((mapInfo == null) || TextUtils.isEmpty(mapInfo.getCleanId())) {
            AlertDialogFragment dialogFragment = new AlertDialogFragment();
            dialogFragment.setTitle(getStringSafe(R.string.complete_cleaning_required));
            dialogFragment.setMessage(getStringSafe(R.string.can_not_make_smart_area_tips_2));
            dialogFragment.setConfirmText(getStringSafe(R.string.I_know));
            dialogFragment.setCancelText("");
            dialogFragment.setCancelOnTouchOutside(false);
            dialogFragment.setCallback(new AlertDialogFragment.AlertDialogListener() {
                @Override
                public void onConfirm(DialogFragment dialog) {
                    dialog.dismissAllowingStateLoss();
                }

                @Override
                public void onCancel(DialogFragment dialog) {
                    dialog.dismissAllowingStateLoss();
                }

                @Override
                public void onDismiss(DialogInterface dialogInterface) {

                }
            });
            // Returns false without waiting for the dialog, so the current mode stays selected.
            dialogFragment.show(getChildFragmentManager(), "dialog_room_sweep_tips");
            return false;
        }
        return true;
    }

    /**
     * checkedId indexes items; for example, selectMode(2) shows the icon only on roomItem, stores
     * 2 and enters room mode with automatic order.
     */
    private void selectMode(int checkedId) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setIconVisible(checkedId == i);
        }
        currentMode = checkedId;
        onCheckedChanged(checkedId);
    }

    /**
     * Total mode hides both buttons and switches the map presenter's editing off.
     */
    private void setTotalMode() {
        Logger.error("setTotalMode()");
        addAreaButton.setContentVisible(false);
        strategyButton.setContentVisible(false);
        mapPresenter.setOffMode();
        mapView.postInvalidate();
    }

    /**
     * Copies the map id into the strategy only when a map is loaded; otherwise the strategy keeps
     * the map id it came with.
     */
    private void returnResult() {
        MapInfo mapInfo = mapPresenter.getMapInfo();
        if (mapInfo != null) {
            sweepStrategy.setMapId(mapInfo.getMapId());
        }
        Intent intent = new Intent();
        intent.putExtra("data", sweepStrategy);
        setResult(Activity.RESULT_OK, intent);
        finishActivity();
    }

    /**
     * Greys out the modes the current map cannot support. If the saved strategy relies on one of
     * them, selection moves to a fallback mode instead. A room strategy falls back to total (0)
     * when there is no clean id. An area strategy falls back to total (0) too when the map is 1
     * pixel or smaller in either dimension.
     */
    private void updateModeItems(MapInfo mapInfo) {
        // A non-empty clean id is the same condition checkSmartAreaAvailable requires before a
        // room mode can be picked.
        if (!TextUtils.isEmpty(mapInfo.getCleanId())) {
            roomItem.setTitleColor(Color.BLACK);
            roomOrderItem.setTitleColor(Color.BLACK);
        } else {
            roomItem.setTitleColor(Color.parseColor("#bbbbbb"));
            roomOrderItem.setTitleColor(Color.parseColor("#bbbbbb"));
            if (sweepStrategy.isRoomSweep()) {
                selectMode(0);
            }
        }

        if (mapInfo.getWidth() > 1 && mapInfo.getHeight() > 1) {
            areaItem.setTitleColor(Color.BLACK);
        } else {
            areaItem.setTitleColor(Color.parseColor("#bbbbbb"));
            if (sweepStrategy.isAreaSweep()) {
                selectMode(0);
            }
        }
    }

    /**
     * Runs from onBindRequested. Modes 0 and 1 always return a result; modes 2 and 3 return one
     * only when the room list has at least one active id.
     */
    private void confirmSelection() {
        switch (currentMode) {
            case 0:  // total sweep
                sweepStrategy.setCleanAreas(new ArrayList<>());
                sweepStrategy.setSmartAreaIds(new ArrayList<>());
                returnResult();
                break;
            case 1:  // selected areas
                // Area mode returns the drawn zones followed by the room layer's carpet areas, and
                // sends an empty room id list.
                List<SweepArea> cleanAreas = mapPresenter.getBlockAreaLayer().getAreas();
                List<SweepArea> carpetAreas = mapPresenter.getRoomLayer().getAreas();
                if(carpetAreas != null && carpetAreas.size() > 0) {
                    cleanAreas.addAll(carpetAreas);
                }
                sweepStrategy.setCleanAreas(cleanAreas);
                sweepStrategy.setSmartAreaIds(new ArrayList<>());
                returnResult();
                break;
            case 2:  // specified rooms (auto)
                SweepAreaOverlay attrVWallLayer = mapPresenter.getVirtualWallLayer();
                SweepAreaList sweepAreaList = attrVWallLayer.getAreaList();
                // An active id list that is null or empty blocks confirmation with a toast.
                if (sweepAreaList != null && (sweepAreaList.getActiveIds() == null
                        || sweepAreaList.getActiveIds().size() == 0)) {
                    ToastUtils2.showToast(getContext(), R.string.room_sweep_error_empty_room, Toast.LENGTH_LONG);
                } else if (sweepAreaList != null) {
                    // Mode 2 is the automatic mode, so its order flag is true and mode 3 sets
                    // false. onMapCenter maps the flag back the other way (true to 2).
                    sweepStrategy.setOrderClean(true);
                    sweepStrategy.setCleanAreas(new ArrayList<>());
                    sweepStrategy.setSmartAreaIds(sweepAreaList.getActiveIds());
                    returnResult();
                }
                break;
            case 3:  // specified rooms (order)
                attrVWallLayer = mapPresenter.getVirtualWallLayer();
                sweepAreaList = attrVWallLayer.getAreaList();
                if (sweepAreaList != null && (sweepAreaList.getActiveIds() == null
                        || sweepAreaList.getActiveIds().size() == 0)) {
                    ToastUtils2.showToast(getContext(), R.string.room_sweep_error_empty_room, Toast.LENGTH_LONG);
                } else if (sweepAreaList != null) {
                    sweepStrategy.setOrderClean(false);
                    sweepStrategy.setCleanAreas(new ArrayList<>());
                    sweepStrategy.setSmartAreaIds(sweepAreaList.getActiveIds());
                    returnResult();
                }
                break;
        }
    }

    /**
     * Applies each saved room plan (water pump, wind mode, clean times) to the area with the same
     * id, setting the fields on the area objects passed in areaList. Returns null when either list
     * is null or empty, and skips plans whose id matches no area. The result is read out of a
     * SparseArray, so it is sorted by ascending id with one area per id, the last one winning on
     * duplicates. For example, areas with ids 5 and 2 and a plan for 2 give [area 2 with the plan,
     * area 5].
     */
    private List<SweepArea> mergeRoomPlans(List<SweepArea> areaList, List<SweepRoomPlan> roomPlans) {
        if ((areaList == null) || (areaList.size() == 0)
                || (roomPlans == null) || (roomPlans.size() == 0)) {
            return null;
        }
        SparseArray<SweepArea> idAreaMap = new SparseArray<>(areaList.size());
        for (SweepArea area : areaList) {
            idAreaMap.put(area.getId(), area);
        }
        for (SweepRoomPlan roomPlan : roomPlans) {
            SweepArea sweepArea = idAreaMap.get(roomPlan.getId());
            if (sweepArea != null) {
                sweepArea.setWaterPump(roomPlan.getWaterPump());
                sweepArea.setWindMode(roomPlan.getWindMode());
                sweepArea.setCleanTimes(roomPlan.getCleanTimes());
            }
        }
        List<SweepArea> sweepAreaList = new ArrayList<>(areaList.size());
        for (int i = 0; i < idAreaMap.size(); i++) {
            sweepAreaList.add(idAreaMap.valueAt(i));
        }
        return sweepAreaList;
    }

    /**
     * Builds the mode rows in mode-id order and the two buttons, then attaches the shared
     * MapManager and this fragment as listener to the map view. Runs from onCreateView, before
     * onViewCreated.
     */
    private void initViews(View rootView) {
        totalItem = new DescItemView(rootView.findViewById(R.id.radio_total_sweep),
                getString(R.string.total_sweep), "", itemCheckListener);
        items.add(totalItem);
        areaItem = new DescItemView(rootView.findViewById(R.id.radio_area_sweep),
                getString(R.string.select_area_cleaning), "", itemCheckListener);
        items.add(areaItem);
        roomItem = new DescItemView(rootView.findViewById(R.id.radio_room_sweep),
                getString(R.string.specified_room_cleaning),
                getString(R.string.specified_room_cleaning_auto), itemCheckListener);
        items.add(roomItem);
        roomOrderItem = new DescItemView(rootView.findViewById(R.id.radio_room_order),
                getString(R.string.specified_room_cleaning),
                getString(R.string.specified_room_cleaning_order), itemCheckListener);
        items.add(roomOrderItem);
        addAreaButton = new OperateButton(rootView.findViewById(R.id.layout_add_sweep_area),
                R.drawable.icon_button_add_sweep_area, R.string.add_sweep_region, itemClickListener);
        strategyButton = new OperateButton(rootView.findViewById(R.id.layout_to_sweep_plan),
                R.drawable.icon_button_sweep_strategy, R.string.sweep_strategy, itemClickListener);

        mapView = rootView.findViewById(R.id.view_sweeper_map);
        mapView.setMapManager(mapManager);
        mapView.setOnMapListener(this);
    }

    /**
     * Handles the two operate buttons; calls with isBtnArea false do nothing.
     */
    private void onItemChecked(BaseItemView view, boolean isBtnArea) {
        if (isBtnArea) {
            if (view == addAreaButton) {
                SweepAreaLayer2 sweepLayer = mapPresenter.getBlockAreaLayer();
                ShapeLayer shapeLayer = mapPresenter.getRoomLayer();
                // Zones and room-layer shapes share one limit of 30. With 25 zones and 5 room
                // shapes, count is 30 and a toast is shown instead of adding an area.
                int roomSize = (shapeLayer != null && shapeLayer.getShapes() != null) ? shapeLayer.getShapes().size() : 0;
                int count = sweepLayer.getShapes().size() + roomSize;
                if (count < 30) {
                    sweepLayer.addAreaToOverlays(mapView.getWidth(), mapView.getHeight(), null, null);
                    sweepLayer.invalidate();
                    sweepLayer.invalidate();
                } else {
                    ToastUtils2.showText(getContext(), getString(R.string.region_max_count, 30), Toast.LENGTH_SHORT);
                }
            } else if (view == strategyButton) {
                // The room attribute screen receives the device serial number, the room list and a
                // "from" marker; its result comes back in onActivityResult under requestCode.
                Bundle bundle = new Bundle();
                bundle.putString("sn", serialNumber);
                SweepAreaList sweepAreaList = mapPresenter.getVirtualWallLayer().getAreaList();
                if (sweepAreaList != null) {
                    // Sets the attribute flag on the list the layer returns, before deepCopy is
                    // called below.
                    sweepAreaList.setIsAttrOn(sweepStrategy.getIsAttrOn());
                }
                if (sweepStrategy.getActiveIdAttr() != null && sweepStrategy.getActiveIdAttr().size() > 0) {
                    // apply the saved room plans to a copy of the room list
                    try {
                        // Saved plans are merged only into the list deepCopy returns. If it
                        // throws, the exception is dropped and the list read from the layer is
                        // sent, with its attribute flag already set.
                        sweepAreaList = ObjectCopier.deepCopy(sweepAreaList);
                        if (sweepAreaList != null) {
                            List<SweepArea> areaList = mergeRoomPlans(sweepAreaList.getValue(), sweepStrategy.getActiveIdAttr());
                            // A null or empty merge result leaves the room list's values
                            // unchanged.
                            if (areaList != null && areaList.size() > 0) {
                                sweepAreaList.setValue(areaList);
                            }
                        }
                    } catch (IOException | ClassNotFoundException e) {
                    }
                }
                bundle.putSerializable("data", sweepAreaList);
                bundle.putString("from", "fromSelectSweepArea");
                // The map info reaches the next screen through the MapHolder singleton, not
                // through the bundle.
                MapHolder.instance.setMapInfo(mapInfo);
                FragmentsActivity.startFragmentForResultFromFragment(this, "room_attribute", bundle, requestCode);
            }
        }
    }

    /**
     * Switches mode when a row is tapped, with its own check for each mode. Area mode needs a
     * native map mode above 1, while the room modes go through checkSmartAreaAvailable, which
     * accepts 1 and above; with native mode 1 the room rows open but the area row shows the no-map
     * toast.
     */
    private void onItemSelected(BaseItemView view) {
        if (view == totalItem) {
            selectMode(0);
        } else if (view == areaItem) {
            int mode = mapPresenter.getNativeMode();
            if (mode > 1) selectMode(1);
            else ToastUtils2.showToast(getContext(), R.string.no_map_available, Toast.LENGTH_LONG);
        } else if (view == roomItem) {
            if (checkSmartAreaAvailable()) {
                selectMode(2);
            }
        } else if (view == roomOrderItem) {
            if (checkSmartAreaAvailable()) {
                selectMode(3);
            }
        }
    }

    /**
     * On the virtual wall layer, a tap toggles a room's selection only while the presenter mode is
     * 1, putting the layer into edit mode first if it is not already. On the block area layer,
     * which must also be a SweepAreaLayer, a tap removes the tapped shape only when that shape
     * reports itself pressed. Taps on other layers or shape types are ignored.
     */
    private void onShapeClick(MapLayer layer, MapShape shape) {
        Logger.error("onClick(layer=" + layer + ", shape=" + shape + ")");
        if (layer == mapPresenter.getVirtualWallLayer()) {
            if (mapPresenter.getPresenterMode() == 1) {
                SweepAreaOverlay attrLayer = (SweepAreaOverlay) layer;
                if (!attrLayer.isEditable()) {
                    attrLayer.enterEditMode();
                }
                attrLayer.toggleShape(shape);
            }
        } else if (layer == mapPresenter.getBlockAreaLayer() && layer instanceof SweepAreaLayer) {
            SweepAreaLayer sweepLayer = (SweepAreaLayer) layer;
            if (shape instanceof RectAreaOverlay) {
                if (((RectAreaOverlay) shape).isPressed()) {
                    sweepLayer.removeShape(shape);
                    sweepLayer.invalidate();
                    sweepLayer.invalidate();
                }
            } else if (shape instanceof RectAreaShape) {
                if (((RectAreaShape) shape).isPressed()) {
                    sweepLayer.removeShape(shape);
                    sweepLayer.invalidate();
                    sweepLayer.invalidate();
                }
            } else if (shape instanceof CircleAreaShape) {
                if (((CircleAreaShape) shape).isPressed()) {
                    sweepLayer.removeShape(shape);
                    sweepLayer.invalidate();
                    sweepLayer.invalidate();
                }
            } else if (shape instanceof CircleAreaOverlay) {
                if (((CircleAreaOverlay) shape).isPressed()) {
                    sweepLayer.removeShape(shape);
                    sweepLayer.invalidate();
                    sweepLayer.invalidate();
                }
            } else if (shape instanceof PolygonAreaOverlay) {
                if (((PolygonAreaOverlay) shape).isPressed()) {
                    sweepLayer.removeShape(shape);
                    sweepLayer.invalidate();
                    sweepLayer.invalidate();
                }
            } else if (shape instanceof PolylineAreaShape) {
                if (((PolylineAreaShape) shape).isPressed()) {
                    sweepLayer.removeShape(shape);
                    sweepLayer.invalidate();
                    sweepLayer.invalidate();
                }
            }
        }
    }

    /**
     * Leaves the touched shape as the only selected one on its layer.
     */
    private static void onShapeTouchDown(MapLayer layer, MapShape shape) {
        Logger.error("onTouchDown(layer=" + layer + ", shape=" + shape + ")");
        ShapeLayer shapeLayer = (ShapeLayer) layer;
        shapeLayer.setAllSelected(false);
        shape.setSelected(true);
    }

    /**
     * Each case records the mode before setting up the layers; ids outside 0 to 3 are ignored
     * here.
     */
    public void onCheckedChanged(int checkedId) {
        Logger.error("onCheckedChanged(checkedId=" + checkedId + ")");
        switch (checkedId) {
            case 0:  // total sweep
                currentMode = checkedId;
                setTotalMode();
                break;
            case 1:  // selected areas
                currentMode = checkedId;
                setAreaEditMode();
                break;
            case 2:  // specified rooms (auto)
                currentMode = checkedId;
                setRoomMode(true);
                break;
            case 3:  // specified rooms (order)
                currentMode = checkedId;
                setRoomMode(false);
                break;
        }
    }

    /**
     * Resets the map view, then picks the mode from the saved strategy: an area sweep gives 1, a
     * room sweep gives 2 or 3, anything else gives 0. With no strategy, no mode is chosen.
     */
    @Override
    public void onMapCenter() {
        mapView.resetMap();
        if (sweepStrategy != null) {
            if (sweepStrategy.isAreaSweep()) {
                selectMode(1);
            } else if (sweepStrategy.isRoomSweep()) {
                if (sweepStrategy.isOrderClean()) {
                    selectMode(2);
                } else {
                    selectMode(3);
                }
            } else {
                selectMode(0);
            }
            // The saved mode just restored falls back again if this map greys it out.
            if (initialized) {
                updateModeItems(mapInfo);
            }
        }
    }

    /**
     * Takes the presenter's current map info, then starts the sweeper presenter's data load.
     */
    @Override
    public void onMapViewReady() {
        mapInfo = mapPresenter.getMapInfo();
        sweeperPresenter.initData();
        sweeperPresenter.loadData();
    }

    /**
     * Prepares each loaded map before passing it to the presenter: the room list receives the
     * strategy's saved room ids and order flag, and the carpet areas are swapped in. Any exception
     * is dropped. If it occurs before setMapInfo, the presenter does not get this model and
     * initialized stays false, so the next load tries updateModeItems again.
     */
    @Override
    public void onMapLoaded(MapInfo model) {
        Logger.error("onMapChanged(mapInfo=" + model + ")");
        super.onMapLoaded(model);
        if (model == null) return;
        try {
            model = ObjectCopier.deepCopy(model);
            SweepAreaList sweepAreaList = model.getSmartArea();
            if (sweepAreaList != null) {
                List<Integer> activeId = sweepStrategy.getSmartAreaIds();
                if (activeId != null) {
                    sweepAreaList.setActiveIds(activeId);
                }
                sweepAreaList.setAutoOrder(sweepStrategy.isOrderClean());
            }
            mapInfo = model;
            // replace the map's carpet areas with the ones from the strategy
            if (carpetAreas != null && carpetAreas.size() > 0 && model.getArea() != null) {
                // The list from getArea is changed in place. For example, [A, C1 tagged
                // "tag_carpet"] with carpetAreas [C2] becomes [A, C2].
                List<SweepArea> areaList = model.getArea();
                Iterator<SweepArea> iterator = areaList.iterator();
                while (iterator.hasNext()) {
                    SweepArea sweepArea = iterator.next();
                    if (sweepArea != null && (TextUtils.equals(sweepArea.getTag(), "tag_carpet_auto")||TextUtils.equals(sweepArea.getTag(), "tag_carpet"))) {
                        iterator.remove();
                    }
                }
                areaList.addAll(carpetAreas);
            }
            mapPresenter.setMapInfo(model);
            if (!initialized) {
                initialized = true;
                updateModeItems(model);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Reads only an OK result for requestCode. Each returned room becomes a SweepRoomPlan of id,
     * wind mode, clean times and water pump, stored in the strategy with the attribute flag;
     * mergeRoomPlans applies these the next time the strategy button is used.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.error("onActivityResult(requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data + ")");
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == this.requestCode) {
                SweepAreaList sweepAreaList = (SweepAreaList) data.getSerializableExtra("data");
                if (sweepAreaList != null && sweepAreaList.getValue() != null) {
                    List<SweepArea> areaList = sweepAreaList.getValue();
                    List<SweepRoomPlan> roomPlans = new ArrayList<>(areaList.size());
                    for (SweepArea area : areaList) {
                        roomPlans.add(new SweepRoomPlan(area.getId(), area.getWindMode(), area.getCleanTimes(), area.getWaterPump()));
                    }
                    if (sweepStrategy != null) {
                        sweepStrategy.setActiveIdAttr(roomPlans);
                        sweepStrategy.setIsAttrOn(sweepAreaList.getIsAttrOn());
                    }
                }
            }
        }
    }

    /**
     * Reads the strategy from the "data" argument. The carpet areas also stay in the strategy's
     * clean areas, besides being added to carpetAreas.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            sweepStrategy = (SweepStrategy) bundle.getSerializable("data");
            if (sweepStrategy != null && sweepStrategy.getCleanAreas() != null) {
                List<SweepArea> areaList = sweepStrategy.getCleanAreas();
                carpetAreas.clear();
                for (SweepArea area : areaList) {
                    if (area != null && (TextUtils.equals(area.getTag(), "tag_carpet") || TextUtils.equals(area.getTag(), "tag_carpet_auto"))) {
                        carpetAreas.add(area);
                    }
                }
            }
        }
    }

    /**
     * Inflates the layout, sets the title bar with the right-hand text shown, and builds the rows
     * and map view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_select_sweep_area, container, false);
        setTitleBar(rootView, getString(R.string.select_cleaning_position), false);
        setRightTextVisibility(View.VISIBLE);
        initViews(rootView);
        return rootView;
    }

    /**
     * Releases the presenters created in onViewCreated before the view is destroyed.
     */
    @Override
    public void onDestroyView() {
        mapPresenter.disposeSubscription();
        sweeperPresenter.onDestroy();
        super.onDestroyView();
    }

    /**
     * Creates the presenters after initViews has run, so the methods that use a presenter work
     * only from this point. The block area layer gets touch, change and click listeners; the
     * virtual wall layer gets only the click listener.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sweeperPresenter = new SweeperPresenter(serialNumber, this);
        mapPresenter = new MapPresenter(serialNumber, this);
        mapPresenter.setPathSyncEnabled(true);
        sweeperPresenter.onCreate();
        mapPresenter.loadMap();
        ShapeLayer shapeLayer = mapPresenter.getBlockAreaLayer();
        shapeLayer.setDListener(areaSelector);
        shapeLayer.setAListener(pathHelper);
        shapeLayer.setBListener(shapeClickListener);
        mapPresenter.getRoomLayer().setVisible(true);

        // The support record decides carpet visibility, block clean support and the strategy
        // button; with no record these stay unchanged.
        sweeperSupport = SweeperManager.querySweeperSupport(serialNumber);
        if (null != sweeperSupport) {
            mapPresenter.getBlockAreaLayer().setCarpetVisible(false);
            mapPresenter.getBlockAreaLayer().setSupportBlockClean(sweeperSupport.getSupportBlockClean() == 1);
            if (null != strategyButton) {
                strategyButton.setContentVisible(sweeperSupport.getSupportSweepStrategy() == 1);
            }
        }

        mapPresenter.getVirtualWallLayer().setBListener(shapeClickListener);
        Logger.error("mSweepStrategy=" + sweepStrategy);
    }

    /**
     * Only logs; mode restoration happens in onMapCenter.
     */
    @Override
    public void onMapReady() {
        Logger.error("onLoadMapComplete()");
    }

    @Override
    public void finishActivity() {
        super.finishActivity();
    }

    /**
     * Confirming the screen runs confirmSelection for currentMode.
     */
    @Override
    public void onBindRequested() {
        confirmSelection();
    }

    /**
     * Returns the MapManager that initViews gave to mapView.
     */
    @Override
    public MapManager getMapView() {
        return mapManager;
    }

    /**
     * The rect is not used; the map view is only redrawn.
     */
    @Override
    public void setMapRect(Rect rect) {
        mapView.postInvalidate();
    }

}
