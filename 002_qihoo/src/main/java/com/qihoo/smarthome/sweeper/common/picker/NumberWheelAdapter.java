package com.qihoo.smarthome.sweeper.common.picker;

import java.util.ArrayList;
import java.util.List;

public class NumberWheelAdapter implements com.contrarywind.a.a{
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
    public int a() {
        return items.size();
    }

    @Override
    public Object a(int index) {
        return getItem(index);
    }

    public Integer getItem(int index) {
        return items.get(index);
    }
}
