/*
 * Lets the user choose which cleaning area each of two slots (left and right) holds, by dragging
 * one of four area tiles onto a slot. The slot contents are kept as tags (tag_carpet, tag_dinner,
 * tag_sofa, tag_other) on carpetArea and dinnerArea. setAreaTag keeps the two slots distinct by
 * swapping them when the requested tag already sits in the other slot. Starting tags come from the
 * presenter's device state in onViewCreated and later from onBlockSweepTagsChanged. Saving passes
 * both tags to the presenter, and the activity closes when an answer matching the returned task id
 * arrives. Leaving after any drop first asks whether to save.
 */
package app.sweeper.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.smarthome.R;
import app.ui.DisplayUtils;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.common.widget.SweeperInfoView;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.mvp.SweeperPresenter;

import app.sweeper.DensityUtil;
import app.sweeper.Logger;
import app.sweeper.control.FirmwareUpdateFragment;
import app.sweeper.ui2.DraggableButton;
import app.sweeper.ui2.LoadingOverlay;
import app.settings.SweeperPrefs;
import com.qihoo.smarthome.sweeper.control.SweeperManager;

public class SetHomeQuickFragment extends FirmwareUpdateFragment implements View.OnClickListener {

    private TextView okButton;
    private DraggableButton centerArea;
    private DraggableButton carpetArea;
    private DraggableButton dinnerArea;
    private TextView allText;
    private DraggableButton oneArea;
    private DraggableButton twoArea;
    private DraggableButton threeArea;
    private DraggableButton fourArea;
    private DraggableButton carpetCopyArea;
    private DraggableButton dinnerCopyArea;
    private DraggableButton sofaCopyArea;
    private DraggableButton otherCopyArea;
    /**
     * Set by sendSaveCommand. Every command callback below acts only when its task id equals this
     * value.
     */
    private String taskId;
    private SweeperPresenter presenter;
    private SweeperInfoView sweeperInfoView;
    /**
     * Set on the first drop and cleared by an answer, failure or timeout for the save task.
     */
    private boolean sending = false;
    private LoadingOverlay loadingView;
    /**
     * Becomes true after any drop, even one outside both slots, and from then on back and
     * finishActivity show the save dialog.
     */
    private boolean selectionMade = false;
    private String carpetTag;
    private String dinnerTag;
    private View guideLayout;
    private ConstraintLayout entryLayout;
    /**
     * Created only while the guide is shown. setAreaTag copies the left slot's status text onto
     * it.
     */
    private DraggableButton guideTopArea;

    private boolean showSaveConfirmDialog() {
        new AlertDialogFragment.Builder()
                .message(getStringSafe(R.string.edit_un_save_dialog_title_desc))
                .cancelable(true)
                .cancelOnTouchOutside(false)
                .cancelText(getStringSafe(R.string.cancel))
                .confirmText(getStringSafe(R.string.save))
                .clickListener((dialog, which) -> onSaveDialogClick(dialog, which))
                .build()
                .show(getChildFragmentManager(), "dialog_set_home_quick");
        // Always returns true, so onBackPressed reports the back press as handled while the dialog
        // is open.
        return true;
    }

    /**
     * Exchanges the tag, status text and icon between the two slots, holding the left slot's
     * values in locals during the swap.
     */
    private void swapCarpetDinnerAreas() {
        if (carpetArea == null || dinnerArea == null) {
            return;
        }

        String tag = carpetArea.getTag();
        String statusText = carpetArea.getStatusText();
        int iconRes = carpetArea.getIconRes();

        carpetArea.setTag(dinnerArea.getTag());
        carpetArea.setStatusText(dinnerArea.getStatusText());
        carpetArea.setIcon(dinnerArea.getIconRes());

        dinnerArea.setTag(tag);
        dinnerArea.setStatusText(statusText);
        dinnerArea.setIcon(iconRes);
    }

    private void initViews(View rootView) {
        sweeperInfoView = rootView.findViewById(R.id.view_sweeper_info);
        entryLayout = rootView.findViewById(R.id.layout_entry);

        Sweeper sweeper = SweeperManager.querySweeper(serialNumber);
        // The device icon is replaced only when a stored device exists and has a non-empty icon
        // URL.
        if (sweeper != null) {
            if (!TextUtils.isEmpty(sweeper.getIcon())) {
                sweeperInfoView.setIconUrl(sweeper.getIcon());
            }
        }

        // Posted to run later on the UI thread instead of during view creation; each of the four
        // values is set to 1f.
        sweeperInfoView.post(new Runnable() {
            @Override
            public void run() {
                sweeperInfoView.setConsumablePercent(false, false, 1f, 1f, 1f, 1f, true);
            }
        });

        loadingView = new LoadingOverlay(rootView.findViewById(R.id.layout_loading));
        // Half-transparent black: an alpha of 0x7F is 127 out of 255.
        loadingView.setBgColor(Color.argb(0x7F, 0, 0, 0));

        okButton = rootView.findViewById(R.id.btn_set_ok);
        okButton.setOnClickListener(this);

        carpetArea = new DraggableButton(rootView.findViewById(R.id.layout_area_left),
                R.drawable.icon_area_sweep_carpet_start, getString(R.string.area_sweep_carpet_start), null);
        // The left slot starts as carpet and the right slot as dinner until applyTags supplies the
        // device's values.
        carpetTag = "tag_carpet";
        carpetArea.setTag(carpetTag);

        centerArea = new DraggableButton(rootView.findViewById(R.id.layout_area_center),
                R.drawable.icon_area_sweep_start, getString(R.string.total_sweep), null);

        dinnerArea = new DraggableButton(rootView.findViewById(R.id.layout_area_right),
                R.drawable.icon_area_sweep_dinner_start, getString(R.string.area_sweep_dinner_start), null);
        dinnerTag = "tag_dinner";
        dinnerArea.setTag(dinnerTag);

        // Phones get size 12 for the three slot labels; tablets keep the layout's size.
        if (!DisplayUtils.isTablet(getContext())) {
            carpetArea.setStatusTextSize(12);
            centerArea.setStatusTextSize(12);
            dinnerArea.setStatusTextSize(12);
        }

        allText = rootView.findViewById(R.id.tv_all);
        allText.setText(DensityUtil.fromHtml(getStringSafe(R.string.home_quick_setting_all_desc)));

        // These four tiles only set a status text size of 10 and get no drag listener; the
        // draggable tiles are the copies created below.
        oneArea = new DraggableButton(rootView.findViewById(R.id.layout_area_one),
                R.drawable.icon_area_sweep_carpet_start, getString(R.string.area_sweep_carpet_start));
        oneArea.setStatusTextSize(10);
        twoArea = new DraggableButton(rootView.findViewById(R.id.layout_area_two),
                R.drawable.icon_area_sweep_dinner_start, getString(R.string.area_sweep_dinner_start));
        twoArea.setStatusTextSize(10);

        threeArea = new DraggableButton(rootView.findViewById(R.id.layout_area_three),
                R.drawable.icon_area_sweep_sofa_start, getString(R.string.area_sweep_sofa_start));
        threeArea.setStatusTextSize(10);

        fourArea = new DraggableButton(rootView.findViewById(R.id.layout_area_four),
                R.drawable.icon_area_sweep_other_start, getString(R.string.area_sweep_other_start));
        fourArea.setStatusTextSize(10);

        // Drag start switches both slots to their replace icons; drag end marks a selection and
        // resolves the drop, and onAreaDropped switches the icons back to start.
        DraggableButton.DragListener dragListener = new DraggableButton.DragListener() {
            @Override
            public void onDragStart(DraggableButton area) {
                updateAreaIcon(SetHomeQuickFragment.this.carpetArea, true);
                updateAreaIcon(SetHomeQuickFragment.this.dinnerArea, true);
            }

            @Override
            public void onDragEnd(DraggableButton area, int[] arr) {
                selectionMade = true;
                onAreaDropped(area, arr);
            }
        };

        // The copy tiles have no status text. Which copy was dropped decides the tag that
        // onAreaDropped sets.
        carpetCopyArea = new DraggableButton(rootView.findViewById(R.id.layout_area_one_copy),
                R.drawable.icon_area_sweep_carpet_start, getString(R.string.area_sweep_carpet_start));
        carpetCopyArea.setStatusVisible(false);

        dinnerCopyArea = new DraggableButton(rootView.findViewById(R.id.layout_area_two_copy),
                R.drawable.icon_area_sweep_dinner_start, getString(R.string.area_sweep_dinner_start));
        dinnerCopyArea.setStatusVisible(false);

        sofaCopyArea = new DraggableButton(rootView.findViewById(R.id.layout_area_three_copy),
                R.drawable.icon_area_sweep_sofa_start, getString(R.string.area_sweep_sofa_start));
        sofaCopyArea.setStatusVisible(false);

        otherCopyArea = new DraggableButton(rootView.findViewById(R.id.layout_area_four_copy),
                R.drawable.icon_area_sweep_other_start, getString(R.string.area_sweep_other_start));
        otherCopyArea.setStatusVisible(false);

        // The guide overlay is shown on the first uses; dragging is enabled once it is dismissed.
        final int guideCount = SweeperPrefs.getBlockSweepSettingGuideCount(getContext(), serialNumber);
        // Counts 0 and 1 show the guide, and from 2 onwards the drag listeners are attached at
        // once. Each dismissal stores count + 1, so the guide keeps appearing until it has been
        // dismissed twice; a visit that never dismisses it leaves the count unchanged.
        if (guideCount <= 1) {
            guideLayout = rootView.findViewById(R.id.layout_guide);

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            int height = display.getHeight();
            // A height of 0 or less leaves the entry layout's minimum height as it is.
            if (height > 0) {
                entryLayout.setMinHeight(height);
            }

            guideLayout.setVisibility(View.VISIBLE);
            // An empty click listener makes the overlay consume taps, so views under it cannot be
            // pressed while it is visible.
            guideLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            View arrowView = rootView.findViewById(R.id.img_arrow);
            arrowView.setVisibility(View.VISIBLE);
            View guideTextView = rootView.findViewById(R.id.tv_guide);
            guideTextView.setVisibility(View.VISIBLE);
            View knowView = rootView.findViewById(R.id.tv_know);
            knowView.setVisibility(View.VISIBLE);
            View knowBottomView = rootView.findViewById(R.id.tv_know_bottom);
            knowBottomView.setVisibility(View.VISIBLE);

            guideTopArea = new DraggableButton(rootView.findViewById(R.id.layout_area_guide_top),
                    R.drawable.icon_area_sweep_carpet_start, getString(R.string.area_sweep_carpet_start), null);
            guideTopArea.setStatusVisible(false);
            guideTopArea.setVisibility(View.VISIBLE);
            if (!DisplayUtils.isTablet(getContext())) {
                guideTopArea.setStatusTextSize(12);
            }

            DraggableButton guideBottomArea = new DraggableButton(rootView.findViewById(R.id.layout_area_guide_bottom),
                    R.drawable.icon_area_sweep_dinner_start, getString(R.string.area_sweep_dinner_start));
            guideBottomArea.setStatusVisible(false);
            guideBottomArea.setVisibility(View.VISIBLE);

            knowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // guideCount is captured when the guide is built, so each dismissal raises the
                    // stored count by exactly one.
                    SweeperPrefs.setBlockSweepSettingGuideCount(getContext(), serialNumber, guideCount + 1);

                    guideLayout.setVisibility(View.GONE);
                    arrowView.setVisibility(View.GONE);
                    guideTextView.setVisibility(View.GONE);
                    knowView.setVisibility(View.GONE);
                    knowBottomView.setVisibility(View.GONE);

                    guideTopArea.setVisibility(View.GONE);
                    guideBottomArea.setVisibility(View.GONE);

                    // The drag listeners are attached only now, so no drop can happen while the
                    // guide covers the screen.
                    carpetCopyArea.setDragListener(dragListener);
                    dinnerCopyArea.setDragListener(dragListener);
                    sofaCopyArea.setDragListener(dragListener);
                    otherCopyArea.setDragListener(dragListener);
                }
            });
        } else {
            carpetCopyArea.setDragListener(dragListener);
            dinnerCopyArea.setDragListener(dragListener);
            sofaCopyArea.setDragListener(dragListener);
            otherCopyArea.setDragListener(dragListener);
        }
    }

    private void onSaveDialogClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            // Calls the base method directly, because the overridden finishActivity would show
            // this dialog again while selectionMade is true.
            super.finishActivity();
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            sendSaveCommand();
        }
    }

    /**
     * Null or empty tags fall back to the defaults, and each slot is then set through setAreaTag.
     * For example, applyTags(null, "tag_sofa") gives carpet on the left and sofa on the right.
     */
    private void applyTags(String carpetTag, String dinnerTag) {
        this.carpetTag = carpetTag;
        this.dinnerTag = dinnerTag;
        if (TextUtils.isEmpty(this.carpetTag)) {
            this.carpetTag = "tag_carpet";
        }

        if (TextUtils.isEmpty(this.dinnerTag)) {
            this.dinnerTag = "tag_dinner";
        }

        setAreaTag(1, this.carpetTag);
        setAreaTag(2, this.dinnerTag);
    }

    /**
     * A null or unrecognised tag falls through to the carpet icons, matching the default in
     * setAreaTag.
     */
    private void updateAreaIcon(DraggableButton area, boolean replace) {
        if (area == null) {
            return;
        }

        String tag = area.getTag();

        if (replace) {
            if (TextUtils.equals(tag, "tag_dinner")) {
                area.setIcon(R.drawable.icon_area_sweep_dinner_replace);
            } else if (TextUtils.equals(tag, "tag_sofa")) {
                area.setIcon(R.drawable.icon_area_sweep_sofa_replace);
            } else if (TextUtils.equals(tag, "tag_other")) {
                area.setIcon(R.drawable.icon_area_sweep_other_replace);
            } else {
                area.setIcon(R.drawable.icon_area_sweep_carpet_replace);
            }
        } else {
            if (TextUtils.equals(tag, "tag_dinner")) {
                area.setIcon(R.drawable.icon_area_sweep_dinner_start);
            } else if (TextUtils.equals(tag, "tag_sofa")) {
                area.setIcon(R.drawable.icon_area_sweep_sofa_start);
            } else if (TextUtils.equals(tag, "tag_other")) {
                area.setIcon(R.drawable.icon_area_sweep_other_start);
            } else {
                area.setIcon(R.drawable.icon_area_sweep_carpet_start);
            }
        }
    }

    /**
     * index 1 is the left slot and index 2 the right slot. For example, with carpet on the left
     * and dinner on the right, setAreaTag(1, "tag_dinner") swaps the slots, giving dinner on the
     * left and carpet on the right, and then applies the dinner icon and text to the left slot.
     */
    private void setAreaTag(int index, String tag) {
        if (carpetArea == null || dinnerArea == null) {
            return;
        }

        // The tag is already in the requested slot, so nothing changes.
        if (TextUtils.equals(carpetArea.getTag(), tag) && index == 1) {
            return;
        }

        if (TextUtils.equals(dinnerArea.getTag(), tag) && index == 2) {
            return;
        }

        // The tag sits in the other slot; swapping moves it here and the old value there, so both
        // slots never hold the same tag.
        if (TextUtils.equals(carpetArea.getTag(), tag) || TextUtils.equals(dinnerArea.getTag(), tag)) {
            swapCarpetDinnerAreas();
        }

        // Any tag other than the three checked below gets the carpet icon and text.
        int iconRes = R.drawable.icon_area_sweep_carpet_start;
        int textRes = R.string.area_sweep_carpet_start;
        if (TextUtils.equals(tag, "tag_dinner")) {
            iconRes = R.drawable.icon_area_sweep_dinner_start;
            textRes = R.string.area_sweep_dinner_start;
        } else if (TextUtils.equals(tag, "tag_sofa")) {
            iconRes = R.drawable.icon_area_sweep_sofa_start;
            textRes = R.string.area_sweep_sofa_start;
        } else if (TextUtils.equals(tag, "tag_other")) {
            iconRes = R.drawable.icon_area_sweep_other_start;
            textRes = R.string.area_sweep_other_start;
        }

        if (index == 1) {
            carpetArea.setIcon(iconRes);
            String statusText = getStringSafe(textRes);
            carpetArea.setStatusText(statusText);
            // Only the left slot's text is copied onto the guide tile.
            if (guideTopArea != null) {
                guideTopArea.setStatusText(statusText);
            }
            carpetArea.setTag(tag);
        } else if (index == 2) {
            dinnerArea.setIcon(iconRes);
            dinnerArea.setStatusText(getStringSafe(textRes));
            dinnerArea.setTag(tag);
        }
    }

    // Checks whether the centre of the given bounds (left, top, right, bottom) lies inside the rectangle.
    public boolean isPointInRect(int left, int top, int right, int bottom, int[] arr) {
        // Fewer than four values cannot describe bounds, so the drop is treated as a miss.
        if (arr == null || arr.length < 4) {
            return false;
        }

        RectF rect = new RectF(left, top, right, bottom);
        // Uses integer division, so drop bounds of (10, 20, 30, 40) give a centre of (20, 30).
        // RectF.contains counts the left and top edges as inside but the right and bottom edges as
        // outside.
        return rect.contains((arr[0] + arr[2]) / 2, (arr[1] + arr[3]) / 2);
    }

    public void onAreaDropped(DraggableButton area, int[] arr) {
        if (arr == null || arr.length < 4 || area == null) {
            return;
        }

        // Once set, sending blocks onBlockSweepTagsChanged from overwriting the user's pending layout
        // with device values. It is cleared only by a reply to the save task.
        if (!sending) {
            sending = true;
        }

        Logger.error("SetHomeQuickFragment arr=(" + arr[0] + ", " + arr[1] + ", " + arr[2] + ", " + arr[3] + ")");

        // Each slot is tested on its own. A drop outside both slots changes no tag, but the icons
        // are still reset and selectionMade has already been set.
        View carpetRootView = carpetArea.getRootView();
        View dinnerRootView = dinnerArea.getRootView();

        // Restores the start icons that onDragStart switched to replace icons, before setAreaTag
        // chooses icons for a new tag.
        updateAreaIcon(carpetArea, false);
        updateAreaIcon(dinnerArea, false);

        if (carpetRootView != null) {
            if (isPointInRect(carpetRootView.getLeft(), carpetRootView.getTop(), carpetRootView.getRight(), carpetRootView.getBottom(), arr)) {
                if (area == carpetCopyArea) {
                    setAreaTag(1, "tag_carpet");
                } else if (area == dinnerCopyArea) {
                    setAreaTag(1, "tag_dinner");
                } else if (area == sofaCopyArea) {
                    setAreaTag(1, "tag_sofa");
                } else if (area == otherCopyArea) {
                    setAreaTag(1, "tag_other");
                }
            }
        }

        if (dinnerRootView != null) {
            if (isPointInRect(dinnerRootView.getLeft(), dinnerRootView.getTop(), dinnerRootView.getRight(), dinnerRootView.getBottom(), arr)) {
                if (area == carpetCopyArea) {
                    setAreaTag(2, "tag_carpet");
                } else if (area == dinnerCopyArea) {
                    setAreaTag(2, "tag_dinner");
                } else if (area == sofaCopyArea) {
                    setAreaTag(2, "tag_sofa");
                } else if (area == otherCopyArea) {
                    setAreaTag(2, "tag_other");
                }
            }
        }
    }

    @Override
    public void finishActivity() {
        // After a drop, closing waits on the save dialog instead of finishing at once.
        if (selectionMade) {
            showSaveConfirmDialog();
            return;
        }

        super.finishActivity();
    }

    @Override
    public void onCommandSent(String cmd, String taskid) {
        Logger.error("onSendCmdStart(cmd=" + cmd + ", taskid=" + taskid + ")");
        // The loading overlay is shown only for this fragment's own save task.
        if (TextUtils.equals(cmd, "21024") && TextUtils.equals(taskid, taskId)) {
            loadingView.showDeferred();
        }
    }

    @Override
    public void onCommandTimeout(String cmd, String taskid) {
        Logger.error("onSendCmdTimeout(cmd=" + cmd + ", taskid=" + taskid + ")");
        if (TextUtils.equals(cmd, "21024") && TextUtils.equals(taskid, taskId)) {
            // Clearing sending lets device tag updates apply again after a timeout.
            sending = false;
            loadingView.hide();
            ToastUtils2.showRes(getContext(), R.string.error_wait_result_timeout, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onBlockSweepTagsChanged(String leftTag, String rightTag) {
        // While a drop is pending, device updates are ignored. Otherwise they go through
        // applyTags, which also fills empty tags with the defaults.
        if (sending) {
            return;
        }

        applyTags(leftTag, rightTag);
    }

    @Override
    public void onCommandAnswered(String cmd, String data, String taskid) {
        Logger.error("onResponse(cmd=" + cmd + ", data=" + data + ", taskid=" + taskid + ")");
        // An answer with code "20001" or "21024" for the save task counts as success: it clears
        // sending, hides the overlay, shows a toast and closes the activity.
        if (TextUtils.equals(cmd, "20001") && TextUtils.equals(taskId, taskid)) {
            sending = false;
            loadingView.hide();
            ToastUtils2.show(getContext(), getStringSafe(R.string.save_ok), Toast.LENGTH_SHORT);

            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        if (TextUtils.equals(cmd, "21024") && TextUtils.equals(taskid, taskId)) {
            sending = false;
            loadingView.hide();
            ToastUtils2.show(getContext(), getStringSafe(R.string.save_ok), Toast.LENGTH_SHORT);

            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_set_ok) {
            // Saving is blocked while the guide overlay is visible.
            if (guideLayout != null && guideLayout.getVisibility() == View.VISIBLE) {
                return;
            }

            sendSaveCommand();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_set_home_quick, container, false);
        setTitleBar(rootView, getString(R.string.edit), false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The presenter is created in onViewCreated, so it is null only when that method never
        // ran.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created after onCreateView, so initViews has already built carpetArea and dinnerArea;
        // setAreaTag returns early when these are null.
        presenter = new SweeperPresenter(serialNumber, this);
        presenter.onCreate();

        Sweeper sweeper = presenter.getSweeper();
        if (sweeper != null) {
            applyTags(sweeper.getStartLeftBtnType(), sweeper.getStartRightBtnType());
        }
    }

    @Override
    public boolean onBackPressed() {
        if (selectionMade) {
            // Consumes the back press, because the dialog helper always returns true.
            return showSaveConfirmDialog();
        }

        return super.onBackPressed();
    }

    @Override
    public void onCommandFailed(String cmd, int errno, String errmsg, String taskid) {
        Logger.error("onSendCmdFaild(cmd=" + cmd + ", code=" + errno + ", msg=" + errmsg + ", taskid=" + taskid + ")");
        // A failure of the save task lets device updates apply again and shows the message passed
        // to this callback.
        if (TextUtils.equals(cmd, "21024") && TextUtils.equals(taskid, taskId)) {
            sending = false;
            loadingView.hide();
            ToastUtils2.show(getContext(), errmsg, Toast.LENGTH_SHORT);
        }
    }

    private void sendSaveCommand() {
        // The returned value becomes taskId, so a new save replaces the old id and callbacks for
        // earlier saves are then ignored.
        taskId = presenter.setBlockSweep(carpetArea.getTag(), dinnerArea.getTag());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
