/*
 * Runs a popup radio group for the four sweep modes that grows from and shrinks to its bottom
 * centre, and reports the user's choice to an OnModeSelectedListener. checkMode sets the shown
 * mode from robot state without reporting it. A tap on a radio button reports the mapped mode and
 * logs a stat event for three of the four modes. A click on the container, when its id is
 * layout_sweep_mode_menu, collapses the popup.
 */
package app.sweeper.ui2;

import android.view.View;
import android.widget.RadioGroup;

import com.qihoo.smarthome.R;

import app.common.StatReporter;

public class SweepModePopup implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private View container;
    private RadioGroup modeGroup;
    private OnModeSelectedListener listener;

    public interface OnModeSelectedListener {
        void onModeSelected(int mode);
    }

    public SweepModePopup(View root, OnModeSelectedListener listener) {
        this.listener = listener;
        container = root;
        root.setOnClickListener(this);
        modeGroup = (RadioGroup) container.findViewById(R.id.radio_group_sweep_mode);
        modeGroup.setOnCheckedChangeListener(this);
    }

    /**
     * The listener is detached during the check so that a mode set from robot state is neither
     * reported back as a user choice nor counted as a stat event.
     */
    private void checkModeById(int id) {
        modeGroup.setOnCheckedChangeListener(null);
        modeGroup.check(id);
        modeGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Scales from full size to zero over 200 ms about the group's bottom centre. The container is
     * hidden only when the animation ends, so isShowing stays true during the collapse.
     */
    public void animateCollapse() {
        modeGroup.setPivotY(modeGroup.getHeight());
        modeGroup.setPivotX(modeGroup.getWidth() / 2);
        modeGroup.setScaleY(1.0f);
        modeGroup.setScaleX(1.0f);
        modeGroup.animate().setDuration(200L)
                .scaleY(0.0f)
                .scaleX(0.0f)
                .withEndAction(() -> hideContainer());
    }

    public void animateExpand() {
        container.setVisibility(View.VISIBLE);
        modeGroup.setPivotY(modeGroup.getHeight());
        modeGroup.setPivotX(modeGroup.getWidth() / 2);
        modeGroup.setScaleY(0.0f);
        modeGroup.setScaleX(0.0f);
        modeGroup.animate().setDuration(200L)
                .scaleY(1.0f)
                .scaleX(1.0f);
    }

    /**
     * The translation is applied before the expand so that the group grows at its new position.
     */
    public void moveTo(float x, float y) {
        modeGroup.setTranslationX(x);
        modeGroup.setTranslationY(y);
        animateExpand();
    }

    /**
     * Mode values outside 0 to 3 leave the current check unchanged.
     */
    public void checkMode(int mode) {
        if (mode == 0) {
            checkModeById(R.id.radio_auto);
        } else if (mode == 1) {
            checkModeById(R.id.radio_quiet);
        } else if (mode == 2) {
            checkModeById(R.id.radio_strong);
        } else if (mode == 3) {
            checkModeById(R.id.radio_max);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int id) {
        // With no listener, a checked change neither reports a mode nor logs a stat event; the max
        // mode reports 3 without any stat event.
        if (modeGroup == group) {
            if (listener != null) {
                switch (id) {
                    case R.id.radio_auto:
                        listener.onModeSelected(0);
                        StatReporter.onEventSimple(container.getContext(), "1004");
                        break;
                    case R.id.radio_max:
                        listener.onModeSelected(3);
                        break;
                    case R.id.radio_quiet:
                        listener.onModeSelected(1);
                        StatReporter.onEventSimple(container.getContext(), "1005");
                        break;
                    case R.id.radio_strong:
                        listener.onModeSelected(2);
                        StatReporter.onEventSimple(container.getContext(), "1006");
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_sweep_mode_menu) {
            animateCollapse();
        }
    }

    private void hideContainer() {
        container.setVisibility(View.GONE);
    }

    public int getModeGroupWidth() {
        return modeGroup.getWidth();
    }

    public boolean isShowing() {
        return container.getVisibility() == View.VISIBLE;
    }

    /**
     * Uses GONE, so a hidden max option takes no space in the group.
     */
    public void setMaxModeVisible(boolean visible) {
        modeGroup.findViewById(R.id.radio_max).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
