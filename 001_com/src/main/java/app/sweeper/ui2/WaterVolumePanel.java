/*
 * A slide-out picker for water volume with four radio rows for levels 1 low, 2 middle, 3 high and
 * 4 auto. bindView, run from the constructor, builds the rows and routes their taps to onClick.
 * onClick checks the tapped level through setLevel and reports that row to the listener. Tapping
 * the level already chosen closes the panel instead. setVisible can hide the auto row.
 */
package app.sweeper.ui2;

import android.view.View;

import com.qihoo.smarthome.R;

public class WaterVolumePanel extends SlidePanel implements View.OnClickListener {
    private RadioItem lowVolume;
    private RadioItem middleVolume;
    private RadioItem highVolume;
    private RadioItem autoVolume;
    /**
     * Current level from 1 to 4; setLevel keeps the row check marks in step with it.
     */
    private int level = 1;
    private BaseItemView.OnItemClickListener listener;
    public boolean visible;

    public WaterVolumePanel(View root, BaseItemView.OnItemClickListener listener) {
        bindView(root);
        // Runs after bindView, so the initial setLevel(1) there reports to nobody.
        setListener(listener);
    }

    private void notifyListener(BaseItemView baseItemView) {
        if (listener != null) {
            listener.onItemClick(baseItemView);
        }
    }

    @Override
    protected void bindView(View view) {
        // The superclass call must come first, because it binds the root and the panel that hide
        // relies on.
        super.bindView(view);
        lowVolume = new RadioItem(
                view.findViewById(R.id.layout_water_volume_low),
                R.drawable.icon_radio_water_volume_low_selector,
                R.string.title_water_volume_low,
                R.string.desc_water_volume_low
        );
        middleVolume = new RadioItem(
                view.findViewById(R.id.layout_water_volume_middle),
                R.drawable.icon_radio_water_volume_middle_selector,
                R.string.title_water_volume_middle,
                R.string.desc_water_volume_middle
        );
        highVolume = new RadioItem(
                view.findViewById(R.id.layout_water_volume_high),
                R.drawable.icon_radio_water_volume_high_selector,
                R.string.title_water_volume_high,
                R.string.desc_water_volume_high
        );
        autoVolume = new RadioItem(
                view.findViewById(R.id.layout_water_volume_auto),
                R.drawable.icon_radio_water_volume_auto_selector,
                R.string.title_water_volume_auto,
                R.string.desc_water_volume_auto
        );

        // Every row shares this panel as its click handler, and onClick tells them apart.
        lowVolume.getView().setOnClickListener(this);
        middleVolume.getView().setOnClickListener(this);
        highVolume.getView().setOnClickListener(this);
        autoVolume.getView().setOnClickListener(this);

        // Starts at low without notifying the listener.
        setLevel(1);
    }

    @Override
    public void onClick(View view) {
        // Rows are matched by view id, which works because each row was found by its own id. For
        // example, at level 2 a tap on high calls setLevel(3) and passes highVolume to the
        // listener while the panel stays open. A second tap on high then hides the panel without
        // notifying.
        if (view.getId() == lowVolume.getView().getId()) {
            if (level == 1) {
                hide();
            } else {
                setLevel(1);
                notifyListener(lowVolume);
            }
        } else if (view.getId() == middleVolume.getView().getId()) {
            if (level == 2) {
                hide();
            } else {
                setLevel(2);
                notifyListener(middleVolume);
            }
        } else if (view.getId() == highVolume.getView().getId()) {
            if (level == 3) {
                hide();
            } else {
                setLevel(3);
                notifyListener(highVolume);
            }
        } else if (view.getId() == autoVolume.getView().getId()) {
            if (level == 4) {
                hide();
            } else {
                setLevel(4);
                notifyListener(autoVolume);
            }
        }
    }

    /**
     * Only shows or hides the auto row and records the flag; the panel and the current level are
     * untouched.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        autoVolume.getView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLevel(int level) {
        // Any level outside 1 to 4 unchecks every row.
        this.level = level;
        lowVolume.setChecked(level == 1);
        middleVolume.setChecked(level == 2);
        highVolume.setChecked(level == 3);
        autoVolume.setChecked(level == 4);
    }

    public int getLevel() {
        return level;
    }

    /**
     * 设置高水量档描述
     */
    public void setHighDescription(int res) {
        // Only the description changes; the check state and level stay as they are.
        highVolume.setDescription(res);
    }

    /**
     * 设置高水量档描述
     */
    public void setHighDescription(String desc) {
        highVolume.setDescription(desc);
    }

    /**
     * 设置监听器
     */
    public void setListener(BaseItemView.OnItemClickListener value) {
        listener = value;
    }

    /**
     * 设置低水量档描述
     */
    public void setLowDescription(int res) {
        lowVolume.setDescription(res);
    }

    /**
     * 设置低水量档描述
     */
    public void setLowDescription(String desc) {
        lowVolume.setDescription(desc);
    }

    /**
     * 设置中水量档描述
     */
    public void setMiddleDescription(int res) {
        middleVolume.setDescription(res);
    }

    /**
     * 设置中水量档描述
     */
    public void setMiddleDescription(String desc) {
        middleVolume.setDescription(desc);
    }
}
