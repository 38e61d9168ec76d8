package sweeper.smartarea.editor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.BaseFragment;

import app.sweeper.ui2.TitleHolder;

/**
 * Opened instead of the smart area editor while the robot's map has no rooms yet (no clean id):
 * the user is told to let the robot finish a whole sweep first. With "from" = "1" it was opened
 * from the carpet/area button on an empty map, and the tip speaks of carpet areas.
 */
public class SmartAreaTipsFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_smart_area_tips, container, false);
        TitleHolder titleHolder = new TitleHolder(root.findViewById(R.id.layout_common_title));
        titleHolder.setTitle(R.string.smart_area_tips_title);
        titleHolder.setBackClickListener(v -> finishActivity());
        Bundle args = getArguments();
        boolean fromCarpet = args != null && TextUtils.equals(args.getString("from"), "1");
        TextView tipsView = root.findViewById(R.id.text_tips);
        tipsView.setText(fromCarpet ? R.string.smart_area_tips_carpet : R.string.smart_area_tips_no_map);
        root.findViewById(R.id.button_ok).setOnClickListener(v -> finishActivity());
        return root;
    }
}
