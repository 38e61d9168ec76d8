/*
 * Shows a full-screen translucent dialog with a wheel picker over a list of strings and reports
 * the chosen position. onCreate reads the list and the starting index from the arguments, and
 * bindViews loads them into the picker. OK passes the picker's value, an index into that list, to
 * the listener set through setListener and then dismisses. Cancel dismisses without a callback.
 */
package com.qihoo.smarthome.sweeper.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.common.widget.NumberPickerView;
import com.qihoo.smarthome.sweeper.R;

import java.util.List;

public class StringPickerDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private NumberPickerView picker;
    private List<String> displayList;
    private int index;
    private OnPickListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);

        Bundle args = getArguments();
        if (null != args) {
            displayList = args.getStringArrayList("display_list");
            // getInt gives 0 for a missing key, so the first item is preselected by default.
            index = args.getInt("index");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_string_picker_dialog, container, false);

        bindViews(view);

        return view;
    }

    private void bindViews(View view) {
        view.setOnClickListener(StringPickerClickListener.create(this));
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        picker = (NumberPickerView) view.findViewById(R.id.picker_string);

        // With a null or empty list the picker keeps its own defaults, and OK reports whatever
        // value it holds.
        if (null != displayList && displayList.size() > 0) {
            String[] displayedValues = displayList.toArray(new String[0]);
            picker.setDisplayedValues(displayedValues);

            int min = 0;
            // The value range equals the list positions, so three strings give 0..2. An index
            // outside it, such as 3 or -1, is ignored and the picker keeps its default.
            int max = displayedValues.length - 1;
            picker.setMinValue(min);
            picker.setMaxValue(max);

            if (index >= 0 && index < displayList.size()) {
                picker.setValue(index);
            }
        }
    }

    /**
     * The view argument is unused; the dialog is dismissed with state loss allowed.
     */
    final void dismissFromCancel(View cancelNode) {
        dismissAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismissAllowingStateLoss();
                break;
            case R.id.btn_ok:
                if (null != listener) listener.onPick(this, picker.getValue());
                dismissAllowingStateLoss();
                break;
        }
    }

    public void setListener(OnPickListener listener) {
        this.listener = listener;
    }

    public interface OnPickListener {

        void onPick(StringPickerDialogFragment dialog, int selection);
    }
}
