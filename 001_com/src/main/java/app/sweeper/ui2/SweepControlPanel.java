/*
 * Owns thirteen map-operation buttons under one root view and decides which subset is shown.
 * Capability flags are set through the setters. Then one update or show method picks a
 * visibleButtons array, and applyVisibleButtons hides every button before showing that array.
 * Flags are read only when an update method runs, so a flag change takes effect at the next update
 * call. When buttonsEnabled is false, at most the sweep-count button is shown; the sweep-count
 * setters may be called from any thread and hop to the main thread through the button's view.
 */
package app.sweeper.ui2;

import android.graphics.Color;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.entity.Sweeper;

public class SweepControlPanel {

    private View view;
    /**
     * Set by setAddOffLimit; updateWallButtons adds the mop forbid button only when it is true.
     */
    private boolean addOffLimit = false;
    /**
     * Set through setCountButtonFlag and read only by updateSweepButtons, while hasSweepCount
     * drives the other selections.
     */
    private boolean hasCountButton = false;
    /**
     * When false, applyVisibleButtons ignores visibleButtons and shows at most the sweep-count
     * button.
     */
    private boolean buttonsEnabled = true;

    private boolean hasCarpetMode = false;
    private boolean hasSweepArea = false;
    private boolean hasRoomSweep = false;
    private boolean hasSweepCount = false;
    private boolean hasVirtualWall = false;
    private boolean useSupercharge = false;
    /**
     * Compared with "S6" in setAddOffLimit; it stays null until setModel is called, which counts
     * as any other model.
     */
    private String model;

    public OperateButton strategyButton;
    public OperateButton saveMapButton;
    public OperateButton sweepCountButton;
    public OperateButton furnitureButton;
    public OperateButton addAreaButton;
    public OperateButton addRectButton;
    public OperateButton addCircleButton;
    public OperateButton marginModeButton;
    public OperateButton editAreaButton;
    public OperateButton virtualWallButton;
    public OperateButton mopForbidButton;
    public OperateButton forbidButton;
    public OperateButton editForbidButton;

    /**
     * Starts empty so that nothing shows until an update method picks a set; each update replaces
     * the array rather than editing it.
     */
    private OperateButton[] visibleButtons = new OperateButton[]{};
    /**
     * Fixed list of every button, used to hide them all before each apply.
     */
    private OperateButton[] allButtons;

    public SweepControlPanel(View root, BaseItemView.OnItemClickListener listener) {
        // Must be set before any createButton call, because the layouts are looked up under it.
        this.view = root;

        strategyButton = createButton(R.id.layout_set_sweep_attribute, R.drawable.icon_button_sweep_strategy, R.string.sweep_strategy, listener);
        saveMapButton = createButton(R.id.layout_save_map, R.drawable.icon_button_save_map, R.string.save_map, listener);
        sweepCountButton = createButton(R.id.layout_set_sweep_count, R.drawable.icon_button_sweep_count_1_selector, R.string.sweep_count, listener);
        furnitureButton = createButton(R.id.layout_edit_furniture, R.drawable.icon_button_edit_furniture, R.string.edit_furniture_title, listener);
        addAreaButton = createButton(R.id.layout_add_sweep_area, R.drawable.icon_button_add_sweep_area, R.string.add_sweep_region, listener);
        addRectButton = createButton(R.id.layout_add_sweep_area_rect, R.drawable.icon_button_add_sweep_area_rect, R.string.block_sweep_add_rect, listener);
        addCircleButton = createButton(R.id.layout_add_sweep_area_circle, R.drawable.icon_button_add_sweep_area_circle, R.string.block_sweep_add_circle, listener);
        marginModeButton = createButton(R.id.layout_area_sweep_mode, R.drawable.icon_button_area_sweep_mode_margin, R.string.area_sweep_mode_margin, listener);
        editAreaButton = createButton(R.id.layout_edit_sweep_area, R.drawable.icon_button_edit_sweep_area, R.string.adjustment_area, listener);
        virtualWallButton = createButton(R.id.layout_add_virtual_wall, R.drawable.icon_button_virtual_wall, R.string.virtual_wall, listener);

        mopForbidButton = createButton(R.id.layout_add_mop_forbid_area, R.drawable.icon_button_mop_forbid_area, R.string.mop_off_limit_area, listener);
        mopForbidButton.initOperateBar(1, listener);

        forbidButton = createButton(R.id.layout_add_forbid_area, R.drawable.icon_button_forbid_area, R.string.sweep_off_limit_area, listener);
        forbidButton.initOperateBar(0, listener);

        editForbidButton = createButton(R.id.layout_edit_forbid_area, R.drawable.icon_button_set_forbidden_area, R.string.set_forbid_area, listener);

        allButtons = new OperateButton[]{
                strategyButton,
                saveMapButton,
                sweepCountButton,
                furnitureButton,
                addAreaButton,
                addRectButton,
                addCircleButton,
                marginModeButton,
                editAreaButton,
                virtualWallButton,
                mopForbidButton,
                forbidButton,
                editForbidButton
        };
        // allButtons must already be assigned here, since applyVisibleButtons iterates it.
        clearVisibleButtons();
    }

    public void updateSweepButtons() {
        // editForbidButton is in all four sets; the strategy button is added for room sweep and
        // the sweep-count button for the count flag.
        if (hasRoomSweep && hasCountButton) {
            visibleButtons = new OperateButton[]{strategyButton, sweepCountButton, editForbidButton};
        } else if (hasRoomSweep) {
            visibleButtons = new OperateButton[]{strategyButton, editForbidButton};
        } else if (hasCountButton) {
            visibleButtons = new OperateButton[]{sweepCountButton, editForbidButton};
        } else {
            visibleButtons = new OperateButton[]{editForbidButton};
        }
        applyVisibleButtons();
    }

    public void updateModeButtons(boolean inGlobalSweep) {
        // During global sweep with carpet mode, the furniture editor takes the place of the forbid
        // editor and save map. For example, hasSweepArea and hasSweepCount give furniture and
        // sweep count in that case, and sweep count, save map and forbid editor otherwise.
        if (hasSweepArea && hasSweepCount) {
            if (inGlobalSweep && hasCarpetMode) {
                visibleButtons = new OperateButton[]{furnitureButton, sweepCountButton};
            } else {
                visibleButtons = new OperateButton[]{sweepCountButton, saveMapButton, editForbidButton};
            }
        } else if (hasSweepArea) {
            if (inGlobalSweep && hasCarpetMode) {
                visibleButtons = new OperateButton[]{furnitureButton};
            } else {
                visibleButtons = new OperateButton[]{saveMapButton, editForbidButton};
            }
        } else if (hasSweepCount) {
            if (inGlobalSweep && hasCarpetMode) {
                visibleButtons = new OperateButton[]{furnitureButton, sweepCountButton};
            } else {
                visibleButtons = new OperateButton[]{sweepCountButton, editForbidButton};
            }
        } else {
            if (inGlobalSweep && hasCarpetMode) {
                visibleButtons = new OperateButton[]{furnitureButton};
            } else {
                visibleButtons = new OperateButton[]{editForbidButton};
            }
        }
        applyVisibleButtons();
        if (!buttonsEnabled && hasSweepCount) {
            sweepCountButton.setContentVisible(true);
        }
    }

    public void showSweepCountAndAdd() {
        visibleButtons = new OperateButton[]{sweepCountButton, addAreaButton};
        sweepCountButton.setEnable(true);
        applyVisibleButtons();
    }

    public void updateWallButtons() {
        // The sweep forbid button is in every set; the mop forbid button needs addOffLimit, and
        // the virtual wall button needs hasVirtualWall.
        if (addOffLimit && hasVirtualWall) {
            visibleButtons = new OperateButton[]{virtualWallButton, mopForbidButton, forbidButton};
        } else if (addOffLimit) {
            visibleButtons = new OperateButton[]{mopForbidButton, forbidButton};
        } else if (hasVirtualWall) {
            visibleButtons = new OperateButton[]{virtualWallButton, forbidButton};
        } else {
            visibleButtons = new OperateButton[]{forbidButton};
        }
        mopForbidButton.updateMore(false, false);
        forbidButton.updateMore(false, false);
        applyVisibleButtons();
    }

    /**
     * Ready means a fully opaque icon, which updateStrategyButton and setSweepCountEnabled switch
     * between 1.0 and 0.36. A null strategy button counts as ready, whereas a null edit-area or
     * sweep-count button counts as not ready.
     */
    public boolean isStrategyReady() {
        return strategyButton == null || strategyButton.getIconAlpha() >= 1;
    }

    public boolean isEditAreaReady() {
        return editAreaButton != null && editAreaButton.getIconAlpha() >= 1;
    }

    public boolean isSweepCountReady() {
        return sweepCountButton != null && sweepCountButton.getIconAlpha() >= 1;
    }

    public void clearVisibleButtons() {
        visibleButtons = new OperateButton[]{};
        applyVisibleButtons();
    }

    public void setAddOffLimit(boolean flag) {
        addOffLimit = flag;
        // The sweep forbid title is used while off limits are being added or for model S6; for
        // example, flag false with a null model gives the add title.
        forbidButton.setTitle(flag || TextUtils.equals(model, "S6") ? R.string.sweep_off_limit_area : R.string.add_sweep_off_limit_area);
    }

    public void setSweepCount(int sweepCount) {
        // Off the main thread, the call is posted to the button's view and re-enters through
        // setSweepCountSafe, where the looper check then passes.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Traced: 1 gives 0 % 2 = 0, so the single icon; 2 gives 1, so the double icon; 3
            // gives 0 again. For 0, Java's remainder is -1, so the sweepCount != 0 guard is what
            // keeps the single icon.
            OperateButton operateButton = sweepCountButton;
            // 偶数次显示两次图标，其余显示单次图标
            operateButton.setIcon(((sweepCount - 1) % 2 != 0 && sweepCount != 0) ? R.drawable.icon_button_sweep_count_2_selector : R.drawable.icon_button_sweep_count_1_selector);
        } else {
            sweepCountButton.getView().post(() -> setSweepCountSafe(sweepCount));
        }
    }

    public void setSweepCountEnabled(boolean enable) {
        if (sweepCountButton != null) {
            // An alpha of 0.36 makes isSweepCountReady false, since it needs an alpha of at least
            // 1.
            sweepCountButton.setIconAlpha(enable ? 1.0f : 0.36f);
            sweepCountButton.setTitleColor(Color.parseColor(enable ? "#ff333333" : "#4D000000"));
        }
    }

    public void setSweepCountText(String sweepCount) {
        // Null or empty text is dropped; otherwise the same main-thread hop as in setSweepCount
        // applies.
        if (!TextUtils.isEmpty(sweepCount) && sweepCountButton != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                sweepCountButton.setTitle(String.valueOf(sweepCount));
            } else {
                sweepCountButton.getView().post(() -> setSweepCountTextSafe(sweepCount));
            }
        }
    }

    public void updateStrategyButton(Sweeper sweeper) {
        if (sweeper != null && strategyButton != null) {
            // The strategy button is dimmed while the robot runs a timer task, which makes
            // isStrategyReady false; a null sweeper leaves it unchanged.
            strategyButton.setIconAlpha(sweeper.inTimerTask() ? 0.36f : 1.0f);
            strategyButton.setTitleColor(Color.parseColor(sweeper.inTimerTask() ? "#4D000000" : "#ff333333"));
        }
    }

    public void showSweepCountAndEdit() {
        // With useSupercharge the forbid editor is left out.
        if (useSupercharge) {
            visibleButtons = new OperateButton[]{sweepCountButton, editAreaButton};
        } else {
            visibleButtons = new OperateButton[]{sweepCountButton, editAreaButton, editForbidButton};
        }
        sweepCountButton.setEnable(true);
        applyVisibleButtons();
    }

    public void showSweepAreaButtons() {
        // With useSupercharge, the rectangle and circle buttons replace the single add-area
        // button; otherwise this behaves as showSweepCountAndAdd.
        if (useSupercharge) {
            visibleButtons = new OperateButton[]{sweepCountButton, addRectButton, addCircleButton};
            sweepCountButton.setEnable(true);
            applyVisibleButtons();
        } else {
            showSweepCountAndAdd();
        }
    }

    public void applyVisibleButtons() {
        // Hiding every button first ensures that a button missing from the new set does not stay
        // visible from an earlier set.
        for (OperateButton button : allButtons) {
            button.setContentVisible(false);
        }

        if (buttonsEnabled) {
            for (OperateButton button : visibleButtons) {
                button.setContentVisible(true);
            }
        } else if (hasSweepCount) {
            sweepCountButton.setContentVisible(true);
        }
    }

    private OperateButton createButton(int layoutId, int iconRes, int titleRes, BaseItemView.OnItemClickListener listener) {
        return new OperateButton(view.findViewById(layoutId), iconRes, titleRes, listener);
    }

    private void setSweepCountSafe(int sweepCount) {
        setSweepCount(sweepCount);
    }

    private void setSweepCountTextSafe(String sweepCount) {
        setSweepCountText(sweepCount);
    }

    /**
     * None of these setters refreshes the buttons; an update or show method has to run afterwards
     * for a change to show.
     */
    public void setCountButtonFlag(boolean flag) {
        hasCountButton = flag;
    }

    public void setButtonsEnabled(boolean enabled) {
        buttonsEnabled = enabled;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setUseSupercharge(boolean flag) {
        this.useSupercharge = flag;
    }

    public void setHasCarpetMode(boolean flag) {
        this.hasCarpetMode = flag;
    }

    public void setHasSweepArea(boolean flag) {
        this.hasSweepArea = flag;
    }

    public void setHasRoomSweep(boolean flag) {
        this.hasRoomSweep = flag;
    }

    public void setHasSweepCount(boolean flag) {
        this.hasSweepCount = flag;
    }

    public void setHasVirtualWall(boolean flag) {
        this.hasVirtualWall = flag;
    }
}
