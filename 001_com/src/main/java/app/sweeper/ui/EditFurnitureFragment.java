/*
 * Hosts a 3D furniture editor for a cleaning robot's map. initViews copies the model assets once
 * per process, reads the furniture metadata and fills a horizontal list, then initMap3D loads the
 * charging pile, the map, the robot and the path into the ModelTextureView. A drag that starts
 * over the list shows a floating icon that follows the finger, and on release the icon centre is
 * handed to addFurniture. Saving reads the furniture JSON back from the 3D view and sends it
 * through SweeperPresenter. The sent, timeout and failed callbacks act only on the returned task
 * id, while an answer to command "21033" ends the save. Leaving with furniture that differs from
 * the state read after the first map load asks whether to save.
 */
package app.sweeper.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qihoo.common.widget.TextButton;
import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.modelviewer.ModelTextureView;
import com.qihoo.smarthome.R;
import app.sweeper.DensityUtil;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.common.adapter.XLinearLayoutManager;
import com.qihoo.smarthome.sweeper.common.widget.DragRelativeLayout;
import com.qihoo.smarthome.sweeper.entity.FurnitureBean;
import com.qihoo.smarthome.sweeper.entity.FurnitureInfo;
import com.qihoo.smarthome.sweeper.entity.MapInfo;
import com.qihoo.smarthome.sweeper.entity.PathInfo;
import com.qihoo.smarthome.sweeper.entity.SweepShareInfo;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
import com.qihoo.smarthome.sweeper.map.MapListener;
import com.qihoo.smarthome.sweeper.map.MapManager;
import com.qihoo.smarthome.sweeper.mvp.SweeperPresenter;

import app.settings.SweeperPrefs;
import app.sharecurrent.BitmapUtils;
import app.sharecurrent.ShareMapDialogFragment;
import app.sweeper.AndroidUtils2;
import app.sweeper.Logger;
import app.sweeper.control.FirmwareUpdateFragment;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import app.sweeper.ui2.LoadingOverlay;
import sweeper.MapPresenter;
import sweeper.SweeperMapView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener, map view and map listener, so the SweeperPresenter and
 * MapPresenter built in onCreateView report back into this fragment.
 */
public class EditFurnitureFragment extends FirmwareUpdateFragment implements View.OnClickListener, SweeperMapView, MapListener {
    /** Whether the 3D model assets were copied in this process (the flag the original kept on SweeperApplication). */
    private static boolean modelCopied;

    /** Shared with SweeperMapFragment's 3D view: the "model" assets are copied once per process. */
    public static synchronized boolean markModelCopied() {
        // Returns the previous value, so only the first caller in the process sees false and does
        // the copy. The synchronized lock keeps two callers from both seeing false.
        boolean wasCopied = modelCopied;
        modelCopied = true;
        return wasCopied;
    }


    private View rootView;

    private View backButton;

    private TextView titleView;

    private ModelTextureView modelView;

    private RecyclerView recyclerView;

    private ImageView furnitureView;

    private TextView tipsView;

    private TextView saveButton;

    private FurnitureAdapter furnitureAdapter;

    /**
     * Handed out by getMapView and only assigned at declaration here.
     */
    private MapManager mapState = new MapManager();

    private MapPresenter mapDataManager;

    private String sweeperModel = "";

    private DragRelativeLayout dragLayout;

    /**
     * Screen position of the list child where the drag began; every later move is placed as an
     * offset from this point.
     */
    int[] furnitureLocation = new int[2];

    /**
     * Passed to FurnitureAdapter and indexed by the adapter's selected index in onDragStart, so
     * its order must match the list shown.
     */
    private ArrayList<FurnitureInfo> furnitureInfos = new ArrayList<>(14);

    /**
     * Top-left margins last given to the floating icon; getFurnitureLocation adds half the icon
     * size to this to get its centre.
     */
    private PointF furnitureOffset = new PointF();

    /**
     * Subtracted from screen y because the icon's margins are measured below the status bar, not
     * from the top of the screen.
     */
    private int statusBarHeight;

    private TextButton previewButton;

    private TextButton editContinueButton;

    private View previewOperateLayout;

    private LoadingOverlay loadingHelper;

    /**
     * Task id of the save in flight, null when there is none; the sent, timeout and failed
     * callbacks ignore every other id.
     */
    private String pendingTaskId;

    Gson gson = new Gson();

    private SweeperSupport sweeperSupport;

    private String workspacePath;

    private SweeperPresenter sweeperPresenter;

    /**
     * Set when a drag starts and read on release to pick the furniture type and icon.
     */
    private FurnitureInfo selectedFurniture;

    /**
     * Furniture JSON read from the 3D view right after the first map load, before any edit; both
     * back paths compare against it to detect unsaved changes, and it stays null if no map was
     * found.
     */
    private String originalFurnitureStr;

    /**
     * Map whose map id and clean id go with a save; while it is null, saveFurniture does nothing.
     */
    private MapInfo mapInfo;

    /**
     * Collects map, path and cleaning statistics for the share dialog.
     */
    private SweepShareInfo shareInfo = new SweepShareInfo();

    private TextButton shareButton;

    /**
     * Restores edit mode: the list and the preview and save buttons come back, the tips show only
     * while the furniture-status pref is still true, and the 3D view accepts edits again.
     */
    private void showEditMode() {
        recyclerView.setVisibility(View.VISIBLE);
        tipsView.setVisibility(SweeperPrefs.isFurnitureStatus(getContext()) ? View.VISIBLE : View.GONE);
        titleView.setText(getStringSafe(R.string.edit_furniture_title));
        furnitureView.setVisibility(View.GONE);
        previewButton.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.VISIBLE);
        previewOperateLayout.setVisibility(View.GONE);
        modelView.setFurnitureEditable(true);
    }

    /**
     * Maps a furniture type to its localised label, ignoring case, so "DOUBLE_BED" and
     * "double_bed" both get the double-bed label; unknown types get the "other" label, and a null
     * type throws from toLowerCase.
     */
    private String getFurnitureName(String type) {
        String name = getStringSafe(R.string.edit_furniture_other);
        switch (type.toLowerCase()) {
            case "single_bed":
                name = getStringSafe(R.string.edit_furniture_bed_single);
                break;
            case "double_bed":
                name = getStringSafe(R.string.edit_furniture_bed_double);
                break;
            case "chair":
                name = getStringSafe(R.string.edit_furniture_chair);
                break;
            case "tv_bench":
                name = getStringSafe(R.string.edit_furniture_tv_bench);
                break;
            case "l_shape_sofa":
                name = getStringSafe(R.string.edit_furniture_sofa_l);
                break;
            case "single_sofa":
                name = getStringSafe(R.string.edit_furniture_sofa_single);
                break;
            case "double_sofa":
                name = getStringSafe(R.string.edit_furniture_sofa_double);
                break;
            case "dining_table":
                name = getStringSafe(R.string.edit_furniture_dining_table);
                break;
            case "wardrobe":
                name = getStringSafe(R.string.edit_furniture_wardrobe);
                break;
            case "shoe_cabinet":
                name = getStringSafe(R.string.edit_furniture_shoebox);
                break;
            case "square_tea_table":
                name = getStringSafe(R.string.edit_furniture_teapot_rectangle);
                break;
            case "round_tea_table":
                name = getStringSafe(R.string.edit_furniture_teapot_round);
                break;
            case "desk":
                name = getStringSafe(R.string.edit_furniture_desk);
                break;
            case "sideboard_cabinet":
                name = getStringSafe(R.string.edit_furniture_sideboard_cabinet);
                break;
        }
        return name;
    }

    /**
     * Chooses model files by device: models "X100" and "S10" use the x100 OBJ files, other devices
     * whose getSupportInDust() is 1 use the s8plus FBX files, and all the rest the default OBJ
     * files. Needs sweeperSupport from onCreate and workspacePath from initViews, which is why it
     * runs from onViewCreated.
     */
    private void initMap3D() {
        Logger.error("init3DMap()");
        // Pick the 3D model files that match the device type
        boolean isX100 = TextUtils.equals(sweeperModel, "X100") || TextUtils.equals(sweeperModel, "S10");
        boolean isS8Plus = !isX100 && sweeperSupport.getSupportInDust() == 1;
        String sweeperPath = "default/sweeper.obj";
        String chargePilePath = "default/charging_pile.obj";
        if (isX100) {
            sweeperPath = "x100/sweeper.obj";
            chargePilePath = "x100/charging_pile.obj";
        } else if (isS8Plus) {
            sweeperPath = "s8plus/sweeper.fbx";
            chargePilePath = "s8plus/charging_pile.fbx";
        }
        // Prefers the map and path the presenter already holds and loads them only when they are
        // missing.
        MapInfo mapInfo = mapDataManager.getMapInfo();
        if (mapInfo == null) {
            mapInfo = mapDataManager.loadMap();
        }
        PathInfo pathInfo = mapDataManager.getPathInfo();
        if (pathInfo == null) {
            pathInfo = mapDataManager.loadPath();
        }
        final Gson gson = new Gson();
        // Posted, so the disable runs after this method returns and just before the enable posted
        // at the end.
        modelView.post(() -> disableMapView());
        modelView.loadChargingPileModel(workspacePath + "/" + chargePilePath);
        if (mapInfo != null) {
            modelView.loadMap3(gson.toJson(mapInfo));
            // Read right after the map loads, so this snapshot serves as the baseline for
            // unsaved-change checks.
            originalFurnitureStr = modelView.getFurnitureInfo();
            Logger.error("EditFurnitureFragment start FurnitureStr=" + originalFurnitureStr);
        }
        this.mapInfo = mapInfo;

        modelView.loadSweeperModel(workspacePath + "/" + sweeperPath);
        if (pathInfo != null) {
            modelView.loadPath3(gson.toJson(pathInfo));
            // The share dialog later draws this path from shareInfo.
            shareInfo.setPath(pathInfo.getPosArray());
        }
        modelView.post(() -> enableMapView());
    }

    /**
     * Binds views and listeners and sets workspacePath, which initMap3D and FurnitureAdapter both
     * read.
     */
    private void initViews(View root) {
        titleView = root.findViewById(R.id.layout_title);
        backButton = root.findViewById(R.id.button_back);
        backButton.setOnClickListener(this);
        saveButton = root.findViewById(R.id.layout_save);
        this.saveButton.setOnClickListener(this);
        modelView = root.findViewById(R.id.view_model_map);
        String cacheDir = AndroidUtils2.getDiskCacheDir(getContext()).getAbsolutePath();
        // Only the first fragment in the process copies the "model" assets into the disk cache;
        // later ones reuse the files already under cacheDir/model.
        if (!markModelCopied()) {
            AndroidUtils2.copyAssets(getContext(), "model", cacheDir);
        }
        workspacePath = cacheDir + File.separator + "model";
        Logger.error("EditFurnitureFragment workspacePath=" + workspacePath);
        modelView.setWorkspacePath(workspacePath);
        modelView.setFirstLoadFlag(true);

        // The same metadata JSON goes to the 3D view unchanged and is parsed here into
        // FurnitureInfo entries for the list, each named from its type. The list is replaced only
        // when parsing yields at least one entry; otherwise it keeps its previous contents.
        String furnitureData = AndroidUtils2.readFile(workspacePath + "/furniture/metadata.json");
        Logger.error("EditFurnitureFragment json=" + furnitureData);
        if (!TextUtils.isEmpty(furnitureData)) {
            modelView.loadFurnitureMetaData(furnitureData);
            try {
                List<FurnitureInfo> furnitureInfos = gson.fromJson(furnitureData, new TypeToken<List<FurnitureInfo>>() {
                }.getType());
                if (furnitureInfos != null && furnitureInfos.size() > 0) {
                    for (int i = 0; i < furnitureInfos.size(); i++) {
                        FurnitureInfo bean = furnitureInfos.get(i);
                        String type = bean.getType();
                        bean.setName(getFurnitureName(type));
                    }
                    this.furnitureInfos.clear();
                    this.furnitureInfos.addAll(furnitureInfos);
                }
            } catch (Exception e) {

            }
        }

        dragLayout = root.findViewById(R.id.layout_action);

        recyclerView = root.findViewById(R.id.layout_recycler);
        tipsView = root.findViewById(R.id.tv_tips);
        tipsView.setVisibility(SweeperPrefs.isFurnitureStatus(getContext()) ? View.VISIBLE : View.GONE);
        dragLayout.setCheckChildView(recyclerView);
        furnitureView = root.findViewById(R.id.view_furniture);
        dragLayout.setDragListener(new DragRelativeLayout.DragListener() {
            @Override
            public void onDragMove(float x, float y) {
                Logger.error("EditFurnitureFragment move x=" + x + "  y=" + y);
                moveFurnitureView(1, 0, (int) x, (int) y);
            }

            @Override
            public void onDragComplete() {
                Logger.error("EditFurnitureFragment setErrorStatus");
                if (furnitureView != null && furnitureView.getVisibility() == View.VISIBLE) {
                    furnitureView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDragRelease(boolean clickStatus, float x, float y) {
                Logger.error("EditFurnitureFragment setUp x=" + x + "  y=" + y);
                if (furnitureView != null && furnitureView.getVisibility() == View.VISIBLE) {
                    onFurnitureDropped();
                }
            }

            @Override
            public void onDragStart(boolean clickStatus, float x, float y) {
                Logger.error("EditFurnitureFragment setDown x=" + x + "  y=" + y);
                if (furnitureView == null || y <= 0 || recyclerView == null || furnitureAdapter == null) {
                    return;
                }
                int childCount = recyclerView.getChildCount();
                if (childCount <= 0) {
                    return;
                }
                for (int i = 0; i < childCount; i++) {
                    View child = recyclerView.getChildAt(i);
                    boolean contains = isPointInView(child, x, y);
                    int selectIndex = furnitureAdapter.getSelectedIndex();
                    if (contains && selectIndex >= 0 && selectIndex < furnitureInfos.size()) {
                        child.getLocationOnScreen(furnitureLocation);
                        furnitureAdapter.setSelectedIndex(-1);
                        selectedFurniture = furnitureInfos.get(selectIndex);
                        Logger.error("EditFurnitureFragment setViewStatus selectIndex=" + selectIndex + "  " + furnitureLocation[0] + "  " + furnitureLocation[1]);
                        moveFurnitureView(0, selectIndex, furnitureLocation[0], furnitureLocation[1]);
                        return;
                    }
                }
            }
        });

        // Horizontal so the furniture icons scroll sideways along the action area.
        LinearLayoutManager rvLayout = new XLinearLayoutManager(getContext());
        rvLayout.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(rvLayout);
        Logger.error("EditFurnitureFragment mList=" + furnitureInfos);
        furnitureAdapter = new FurnitureAdapter(getContext(), workspacePath, furnitureInfos);
        recyclerView.setAdapter(furnitureAdapter);

        previewButton = root.findViewById(R.id.btn_preview);
        previewButton.setOnClickListener(this);
        previewOperateLayout = root.findViewById(R.id.layout_preview_operate);
        previewOperateLayout.setVisibility(View.GONE);
        editContinueButton = root.findViewById(R.id.btn_edit_continue);
        editContinueButton.setOnClickListener(this);

        shareButton = root.findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this);
        // Sharing is offered only when DensityUtil.isMainland() is true.
        if (!DensityUtil.isMainland()) {
            shareButton.setVisibility(View.GONE);
        }

        // The overlay starts hidden and is shown only through onCommandSent for the pending save.
        loadingHelper = new LoadingOverlay(root.findViewById(R.id.layout_loading));
        loadingHelper.setClickableState(true);
        loadingHelper.hide();

        modelView.setFurnitureEditable(true);
    }

    /**
     * Compares a screen point with the view's on-screen box, using measured size and inclusive
     * edges. Example: a view at (100, 500) sized 200×150 contains (300, 650) but not (301, 650).
     */
    private boolean isPointInView(View view, float x, float y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        return y >= top && y <= bottom && x >= left && x <= right;
    }

    /**
     * Cancel leaves without saving and confirm saves; the dialog can be cancelled but not by
     * touching outside it.
     */
    private void showUnsavedDialog() {
        new AlertDialogFragment.Builder()
                .message(getString(R.string.edit_un_save_dialog_title_desc))
                .cancelable(true)
                .cancelOnTouchOutside(false)
                .cancelText(getStringSafe(R.string.cancel))
                .confirmText(getStringSafe(R.string.save))
                .clickListener((dialog, which) -> onUnsavedDialogClick(dialog, which))
                .build()
                .show(getChildFragmentManager(), "dialog_back");
    }

    /**
     * Negative discards the edits and leaves; positive starts the save, and the page closes only
     * once the save is answered.
     */
    private void onUnsavedDialogClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            finishActivity();
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            saveFurniture();
        }
    }

    /**
     * Preview hides the list, tips, icon and edit buttons, shows the preview actions and locks the
     * 3D view, which also lets onMapLoaded reload incoming maps.
     */
    private void showPreviewMode() {
        recyclerView.setVisibility(View.GONE);
        tipsView.setVisibility(View.GONE);
        titleView.setText(getStringSafe(R.string.edit_furniture_title_home));
        furnitureView.setVisibility(View.GONE);
        previewButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
        previewOperateLayout.setVisibility(View.VISIBLE);
        modelView.setFurnitureEditable(false);
    }

    /**
     * Parses the 3D view's furniture JSON as FurnitureBean entries and sends them with the map and
     * clean ids. A null or empty parse sends an empty list instead. The returned task id is what
     * the command callbacks later match.
     */
    private void saveFurniture() {
        MapInfo mapInfo1 = mapInfo;
        if (mapInfo1 == null) {
            return;
        }
        String result = modelView.getFurnitureInfo();
        Logger.error("EditFurnitureFragment result=" + result);
        try {
            List<FurnitureBean> furnitureInfos = gson.fromJson(result, new TypeToken<List<FurnitureBean>>() {
            }.getType());
            if (furnitureInfos != null && furnitureInfos.size() > 0) {
                pendingTaskId = sweeperPresenter.sendFurnitureData(mapInfo1.getMapId(), mapInfo1.getCleanId(), furnitureInfos);
            } else {
                pendingTaskId = sweeperPresenter.sendFurnitureData(mapInfo1.getMapId(), mapInfo1.getCleanId(), new ArrayList<>());
            }
        } catch (Exception e) {

        }
    }

    /**
     * Type 0 places the icon at the drag start and loads the selected furniture's icon from the
     * workspace; any other type adds the offset (x, y). Example: a start of (40, 1800), a 60 px
     * status bar and an offset of (120, -700) give margins (160, 1040).
     */
    private void moveFurnitureView(int type, int selectIndex, int x, int y) {
        if (furnitureView == null || furnitureLocation == null) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) furnitureView.getLayoutParams();
        if (type == 0) {
            layoutParams.leftMargin = furnitureLocation[0];
            layoutParams.topMargin = furnitureLocation[1] - statusBarHeight;
            furnitureOffset.set(layoutParams.leftMargin, layoutParams.topMargin);
            if (furnitureInfos != null && furnitureInfos.size() > selectIndex) {
                Glide.with(getContext()).load("file://" + workspacePath + "/" + selectedFurniture.getIcon()).into(furnitureView);
            }
        } else {
            layoutParams.leftMargin = furnitureLocation[0] + x;
            layoutParams.topMargin = furnitureLocation[1] - statusBarHeight + y;
            furnitureOffset.set(layoutParams.leftMargin, layoutParams.topMargin);
        }
        getFurnitureLocation();
        furnitureView.setLayoutParams(layoutParams);
        if (furnitureView.getVisibility() != View.VISIBLE) {
            furnitureView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills shareInfo from the current Sweeper and rotates the 3D snapshot 180 degrees for the
     * share dialog. Presenter mode 1 marks the map "smart", 2 marks it "area", and any other mode
     * "total". Without a Sweeper the dialog still opens with what shareInfo already holds and a
     * (0, 0) position.
     */
    private void shareSweepResult() {
        if (modelView == null) {
            return;
        }
        Sweeper sweeper = sweeperPresenter.getSweeper();
        PointF mapRotate = new PointF();
        if (sweeper != null) {
            shareInfo.setShowPathType(sweeper.getShowPathType());
            mapRotate.set(sweeper.getPosX(), sweeper.getPosY());
            if (shareInfo.getMapInfo() == null) {
                shareInfo.setMapInfo(mapDataManager.getMapInfo());
            }
            MapInfo mapInfo = shareInfo.getMapInfo();
            int subMode = mapDataManager.getPresenterMode();
            if (subMode == 1) {
                mapInfo.setSubMode("smart");
            } else if (mapDataManager.getPresenterMode() == 2) {
                mapInfo.setSubMode("area");
            } else {
                mapInfo.setSubMode("total");
            }
            shareInfo.setSweepArea(sweeper.getArea());
            shareInfo.setCleanTime(sweeper.getTime());
            shareInfo.setObstaclesTimes(sweeper.getObstaclesTimes());
            shareInfo.setDepthTimes(sweeper.getDepthTimes());
            shareInfo.setCarpetTimes(sweeper.getCarpetTimes());
            shareInfo.setAvoidCarpetNumber(sweeper.getAvoidCarpetNumber());
            shareInfo.setAvoidCarpetNumberForShare(sweeper.getAvoidCarpetNumberForShare());
            shareInfo.setMopOn(sweeper.getMopStatus() != 0 ? 1 : 0);
            shareInfo.setCarpetDepthCleanCnts(sweeper.getCarpetDepthCleanCnts());
            shareInfo.setKitchenToiletLastSweepOnceClean(sweeper.getKitchenToiletLastSweepOnceClean());
        }
        Bitmap modelBitmap = BitmapUtils.rotate(modelView.getBitmap(), 180);
        ShareMapDialogFragment.showShareDialog(getChildFragmentManager(),
                shareInfo, mapRotate, true, null, mapDataManager.getPresenterMode(), true,
                modelBitmap, modelView.getWidth(), modelView.getHeight());
    }

    /**
     * Clears the furniture-status pref so the tips stay hidden from then on, then adds the
     * selected type at the icon centre mirrored in both axes. Example: a centre of (200, 300) in a
     * 1080×1500 view becomes (880, 1200).
     */
    private void onFurnitureDropped() {
        PointF location = getFurnitureLocation();
        SweeperPrefs.setFurnitureStatus(getContext(), false);
        if (location == null || selectedFurniture == null) {
            return;
        }
        furnitureView.setVisibility(View.GONE);
        modelView.addFurniture(selectedFurniture.getType(),
                modelView.getWidth() - location.x, modelView.getHeight() - location.y);
    }

    /**
     * Centre of the floating icon: the offset plus half its size, with statusBarHeight taken off
     * y. Example: an offset of (160, 1040), a 100×80 icon and a 60 px status bar give (210, 1020).
     */
    public PointF getFurnitureLocation() {
        if (furnitureView == null) {
            return null;
        }
        int width = furnitureView.getWidth();
        int height = furnitureView.getHeight();
        PointF location = new PointF(furnitureOffset.x + width / 2.0f,
                furnitureOffset.y - statusBarHeight + height / 2.0f);
        Logger.error("getFurnitureLocation x=" + location.x + "   y=" + location.y);
        return location;
    }

    /**
     * Only the pending save shows the loading overlay; commands with other task ids are just
     * logged.
     */
    @Override
    public void onCommandSent(String cmd, String taskId) {
        Logger.error("onSendCmdStart(cmd=" + cmd + ", taskid=" + taskId + ")");
        if (TextUtils.equals(pendingTaskId, taskId)) {
            loadingHelper.showDeferred();
        }
    }

    /**
     * Clearing the id lets the next save be matched afresh; other tasks' timeouts are ignored.
     */
    @Override
    public void onCommandTimeout(String cmd, String taskId) {
        Logger.error("onSendCmdTimeout(cmd=" + cmd + ", taskid=" + taskId + ")");
        if (TextUtils.equals(pendingTaskId, taskId)) {
            loadingHelper.hide();
            pendingTaskId = null;
            ToastUtils2.showErrorToast(getContext(), R.string.error_network_request_timeout, Toast.LENGTH_LONG);
        }
    }

    /**
     * Puts the freshly loaded map into shareInfo, then starts the sweeper presenter's data
     * loading.
     */
    @Override
    public void onMapViewReady() {
        Logger.error("onMapViewReady()");
        MapInfo mapInfo = mapDataManager.loadMap();
        shareInfo.setMapInfo(mapInfo);
        sweeperPresenter.initData();
        sweeperPresenter.loadData();
    }

    @Override
    public void setMapRect(Rect rect) {
        int model = mapDataManager.getNativeMode();
        shareInfo.setEstimatedArea(model);
    }

    @Override
    public void onCommandAnswered(String cmd, String data, String taskId) {
        super.onCommandAnswered(cmd, data, taskId);
        // Only this command ends the save: it hides the overlay, clears the pending id and closes the
        // page.
        if (TextUtils.equals(cmd, "21033")) {
            loadingHelper.hide();
            pendingTaskId = null;
            ToastUtils2.showSuccessToast(getContext(), getStringSafe(R.string.save_ok), Toast.LENGTH_LONG);
            finishActivity();
        }
    }

    @Override
    public void onMapLoaded(final MapInfo mapInfo) {
        super.onMapLoaded(mapInfo);
        if (modelView == null || modelView.isFurnitureEditable()) {
            return;
        }
        this.mapInfo = mapInfo;
        mapDataManager.setMapInfo(mapInfo);
        shareInfo.setMapInfo(mapInfo);
        modelView.loadMap3(new Gson().toJson(mapInfo));
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_back:
                if (recyclerView != null && recyclerView.getVisibility() != View.VISIBLE) {
                    showEditMode();
                    return;
                }
                String result = modelView.getFurnitureInfo();
                Logger.error("EditFurnitureFragment end FurnitureStr=" + result);
                if (!TextUtils.equals(result, originalFurnitureStr)) {
                    showUnsavedDialog();
                    return;
                }
                finishActivity();
                break;
            case R.id.btn_edit_continue:
                showEditMode();
                break;
            case R.id.layout_save:
                saveFurniture();
                break;
            case R.id.btn_preview:
                showPreviewMode();
                break;
            case R.id.btn_share:
                shareSweepResult();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sweeperSupport = SweeperManager.querySweeperSupport(serialNumber);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_furniture, container, false);
        statusBarHeight = getStatusBarHeight();
        adjustViewTop(rootView.findViewById(R.id.layout_title_bar), statusBarHeight);
        shareInfo.setSn(serialNumber);
        sweeperPresenter = new SweeperPresenter(serialNumber, this);
        mapDataManager = new MapPresenter(serialNumber, this);
        mapDataManager.setPathSyncEnabled(true);

        Sweeper sweeper = sweeperPresenter.getSweeper();
        if (sweeper != null) {
            sweeperModel = sweeper.getModel();
        }
        sweeperPresenter.onCreate();

        mapDataManager.updateSweeperModel();
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initMap3D();
    }

    @Override
    public boolean onBackPressed() {
        if (recyclerView != null && recyclerView.getVisibility() != View.VISIBLE) {
            showEditMode();
            return true;
        }
        String result = modelView.getFurnitureInfo();
        Logger.error("EditFurnitureFragment end FurnitureStr=" + result);
        if (!TextUtils.equals(result, originalFurnitureStr)) {
            showUnsavedDialog();
            return true;
        }
        return false;
    }

    @Override
    public void onCommandFailed(String cmd, int code, String msg, String taskId) {
        Logger.error("onSendCmdFaild(cmd=" + cmd + ", taskid=" + taskId + ",code=" + code + ",msg=" + msg + ")");
        if (TextUtils.equals(pendingTaskId, taskId)) {
            loadingHelper.hide();
            pendingTaskId = null;
            ToastUtils2.showErrorToast(getContext(), R.string.error_network_anomaly_retry_later, Toast.LENGTH_LONG);
        }
    }

    private void disableMapView() {
        modelView.setEnabled(false);
    }

    private void enableMapView() {
        modelView.setEnabled(true);
    }

    @Override
    public void onMapReady() {

    }

    @Override
    public void onMapCenter() {

    }

    @Override
    public MapManager getMapView() {
        return mapState;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
