package laboratory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.BaseFragment;

import app.settings.SweeperPrefs;
import app.sweeper.ui2.TitleHolder;

/**
 * The lab page (opened by the "app://laboratory" link): experimental features the user may switch
 * on. It holds the 3D map switch that the map page reads through SweeperPrefs.isUse3dMap.
 */
public class LaboratoryFragment extends BaseFragment {

    private CheckBox map3dCheckBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_laboratory, container, false);
        TitleHolder titleHolder = new TitleHolder(rootView.findViewById(R.id.layout_common_title));
        titleHolder.setTitle(R.string.p17_laboratory);
        titleHolder.setBackClickListener(v -> finishActivity());
        map3dCheckBox = rootView.findViewById(R.id.check_box_3d_map);
        map3dCheckBox.setChecked(SweeperPrefs.isUse3dMap(getContext()));
        // The whole row is the click target, as on the other setting pages.
        rootView.findViewById(R.id.layout_3d_map).setOnClickListener(v -> toggle3dMap());
        return rootView;
    }

    private void toggle3dMap() {
        boolean use3dMap = !map3dCheckBox.isChecked();
        map3dCheckBox.setChecked(use3dMap);
        SweeperPrefs.setUse3dMap(getContext(), use3dMap);
    }
}
