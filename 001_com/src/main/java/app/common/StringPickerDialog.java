/*
 * Shows a list of strings on a wheel picker and reports the index the user chose. onCreate reads
 * the list and the starting index from the arguments, and onCreateView inflates the layout and
 * passes it to initViews to fill the picker. The OK button hands the picker's current value to the
 * listener given to setListener, then dismisses. Cancel and a tap on the root view dismiss without
 * a callback.
 */
package app.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.common.widget.NumberPickerView;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.BaseDialogFragment;

import java.util.List;

public class StringPickerDialog extends BaseDialogFragment implements View.OnClickListener {
    private List<String> displayList;
    private int selectedIndex;

    private NumberPickerView picker;

    private OnPickListener listener;

    private void initViews(View view) {
        view.setOnClickListener(this::onRootClick);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        picker = (NumberPickerView) view.findViewById(R.id.picker_string);

        // With a null or empty list the picker keeps its layout defaults. Otherwise its range is 0
        // to size-1, so three strings give values 0..2, which map directly to list indices.
        if (displayList != null && displayList.size() > 0) {
            String[] arr = displayList.toArray(new String[0]);
            picker.setDisplayedValues(arr);
            picker.setMinValue(0);
            picker.setMaxValue(arr.length - 1);
            // An out-of-range starting index is skipped and the picker keeps its default. When the
            // "index" argument is missing, getInt returns 0.
            if (selectedIndex >= 0 && selectedIndex < displayList.size()) {
                picker.setValue(selectedIndex);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismissAllowingStateLoss();
                break;
            case R.id.btn_ok:
                if (listener != null) {
                    // The value reported is a list index, not the displayed string. If no listener
                    // has been set before OK is pressed, the choice is dropped.
                    listener.onValuePicked(this, picker.getValue());
                }
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
        Bundle args = getArguments();
        if (args != null) {
            displayList = args.getStringArrayList("display_list");
            selectedIndex = args.getInt("index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_string_picker_dialog, container, false);
        initViews(view);
        return view;
    }

    private void onRootClick(View view) {
        dismissAllowingStateLoss();
    }

    public void setListener(OnPickListener listener) {
        this.listener = listener;
    }

    public interface OnPickListener {
        void onValuePicked(StringPickerDialog dialog, int value);
    }

}
