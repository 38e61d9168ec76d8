package com.qihoo.smarthome.sweeper.entity;

/**
 * One entry of the device type list that the bind screens offer: its type, model, names and
 * list image. A bare instance with only a type stands for a category title in that list.
 */
public class DevTypeInfo {
    private int devType;
    private String model;
    private String name;
    private String longName;
    private String listImg;

    public DevTypeInfo() {
    }

    public DevTypeInfo(int devType) {
        this.devType = devType;
    }

    public int getDevType() {
        return devType;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public String getLongName() {
        return longName;
    }

    public String getListImg() {
        return listImg;
    }
}
