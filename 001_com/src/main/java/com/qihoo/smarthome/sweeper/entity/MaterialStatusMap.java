/*
 * Wraps a map from string keys to lists of MaterialStatus, with a getter, a setter and a toString
 * that prints the whole map through the map's own toString.
 */
package com.qihoo.smarthome.sweeper.entity;

import java.util.List;
import java.util.Map;

public class MaterialStatusMap {

    private Map<String, List<MaterialStatus>> data;

    public Map<String, List<MaterialStatus>> getData() {
        return data;
    }

    public void setData(Map<String, List<MaterialStatus>> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "MaterialStatusMap{" +
                "data=" + data +
                '}';
    }
}
