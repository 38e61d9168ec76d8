/*
 * Groups a named list of H5EntryInfo entries. Both fields are plain and mutable with no checks, so
 * either can be null; toString prints the name in quotes.
 */
package com.qihoo.smarthome.sweeper.entity;

import java.io.Serializable;
import java.util.List;

public class CommonConfigService implements Serializable {
    private List<H5EntryInfo> list;
    private String listName;

    public List<H5EntryInfo> getList() {
        return list;
    }

    public String getListName() {
        return listName;
    }

    public void setList(List<H5EntryInfo> list) {
        this.list = list;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    @Override
    public String toString() {
        return "CommonConfigService{" +
                "list=" + list +
                ", listName='" + listName + '\'' +
                '}';
    }
}
