/*
 * Item source for a wheel picker of hours or minutes: unit type 0 gives 0 to 23 and any other
 * value gives 0 to 59, and the list is built once in the constructor.
 */
package com.qihoo.smarthome.sweeper.common.picker;

import java.util.ArrayList;
import java.util.List;

public class NumberWheelAdapter implements ui.model.ItemSource<Integer> {
    private int unitType = 0;
    private List<Integer> items = new ArrayList<>();

    public NumberWheelAdapter(int unitType) {
        this.unitType = unitType;
        if (this.unitType == 0) {
            //小时
            for (int i = 0;i < 24; i++) {
                items.add(i);
            }
        } else {
            //分钟
            for (int i = 0; i < 60; i++) {
                items.add(i);
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Same as getItem, but returned as Object.
     */
    public Object a(int index) {
        return getItem(index);
    }

    @Override
    public Integer getItem(int index) {
        // The index must be within 0 to getCount() - 1; outside that range ArrayList throws
        // IndexOutOfBoundsException.
        return items.get(index);
    }
}
