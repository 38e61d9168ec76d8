package com.qihoo.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import app.picker.ArrayWheelAdapter;

/**
 * A wheel of text items: the chosen item is reported to the OnWheelViewListener and read back
 * with getSeletedItem.
 */
public class WheelView extends com.contrarywind.view.WheelView {

    private List<String> items = new ArrayList<>();

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(List<String> items) {
        this.items = new ArrayList<>(items);
        setCyclic(false);
        setAdapter(new ArrayWheelAdapter<>(this.items));
        setCurrentItem(0);
    }

    public void setOnWheelViewListener(final OnWheelViewListener listener) {
        setOnItemSelectedListener(index -> listener.onSelected(index, items.get(index)));
    }

    /** The item under the wheel's centre, or null when it has none. */
    public String getSeletedItem() {
        int index = getCurrentItem();
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }
}
