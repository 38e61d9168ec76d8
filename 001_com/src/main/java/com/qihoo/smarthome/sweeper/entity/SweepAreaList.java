/*
 * Holds one map's room list with two selections kept as room ids: activeIds for the chosen rooms
 * and areaCleanActiveId for the rooms picked for wall-edge cleaning. getActiveIndexList and
 * getEdgeIndexList turn these ids into positions in value through indexOf. orderListByActivity
 * uses activeIds to put the chosen rooms first. The lazy getters create and keep empty lists,
 * while the index and ordering methods only read the fields.
 */
package com.qihoo.smarthome.sweeper.entity;

import android.util.SparseArray;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.sweeper.Logger;
import app.sweeper.ObjectCopier;

public class SweepAreaList implements Serializable {

    private long mapId;
    private int cleanTimes;
    private List<Integer> areaCleanActiveId;// 选中墙边清扫的位置
    private int isAttrOn;

    /**
     * 房间列表
     */
    private List<SweepArea> value;
    /**
     * 选中房间列表
     */
    private List<Integer> activeIds;
    /**
     * 是否为自动顺序
     */
    private boolean autoOrder;


    public SweepAreaList(long mapId, List<SweepArea> value) {
        this.mapId = mapId;
        this.value = value;
    }

    public SweepAreaList(long mapId, List<SweepArea> value, List<Integer> activeIds, boolean autoOrder) {
        this.mapId = mapId;
        this.value = value;
        this.activeIds = activeIds;
        this.autoOrder = autoOrder;
    }

    public SweepAreaList(long mapId, List<SweepArea> value, List<Integer> activeIds,
                         List<Integer> areaCleanActiveId, boolean autoOrder, int isAttrOn, int cleanTimes) {
        this.mapId = mapId;
        this.value = value;
        this.activeIds = activeIds;
        this.autoOrder = autoOrder;
        this.isAttrOn = isAttrOn;
        this.cleanTimes = cleanTimes;
        this.areaCleanActiveId=areaCleanActiveId;
    }


    /**
     * Returns the result of ObjectCopier.deepCopy. If that throws IOException or
     * ClassNotFoundException, the argument itself comes back, so a caller editing the result may
     * also change the original.
     */
    public static SweepAreaList cloneSelf(SweepAreaList sweepAreaList) {
        try {
            return ObjectCopier.deepCopy(sweepAreaList);
        } catch (IOException | ClassNotFoundException e) {
            // 复制失败时返回原对象
        }
        return sweepAreaList;
    }

    public int getCleanTimes() {
        return cleanTimes;
    }


    public int getIsAttrOn() {
        return isAttrOn;
    }

    public long getMapId() {
        return mapId;
    }

    public List<SweepArea> getValue() {
        return value;
    }

    public boolean isAutoOrder() {
        return autoOrder;
    }

    public boolean isEmpty() {
        return value == null || value.size() == 0;
    }


    public void setActiveIds(List<Integer> activeIds) {
        this.activeIds = activeIds;
    }


    /**
     * Creates and stores an empty list when none is set, so the caller gets the live field and
     * adding to it changes this object's selection.
     */
    public List<Integer> getActiveIds() {
        if (activeIds == null) {
            activeIds = new ArrayList<>();
        }
        return activeIds;
    }

    /**
     * 选中房间在房间列表中的下标
     */
    public List<Integer> getActiveIndexList() {
        // Example: rooms with ids [5, 7, 9] and activeIds [9, 4, 5] give [2, 0]. Id 4 has no room
        // and is dropped, and a repeated id gives a repeated index. A null element in activeIds
        // throws when it is unboxed for indexOf.
        List<Integer> activeIndexList = new ArrayList<>();
        if (activeIds != null && value != null) {
            for (Integer activeId : activeIds) {
                int i = indexOf(value, activeId);
                if (i != -1)
                    activeIndexList.add(i);

            }
        }

        return activeIndexList;
    }

    public List<Integer> getAreaActiveId() {
        // Same lazy creation as getActiveIds, for the edge-cleaning selection.
        if (areaCleanActiveId == null) areaCleanActiveId = new ArrayList<>();
        return areaCleanActiveId;
    }

    /**
     * Same mapping as getActiveIndexList, over areaCleanActiveId, and the result is also written
     * to the log.
     */
    public List<Integer> getEdgeIndexList() {

        List<Integer> activeIndexList = new ArrayList<>();
        if (areaCleanActiveId != null && value != null) {
            for (int activeId : areaCleanActiveId) {
                int i = indexOf(value, activeId);
                if (i != -1)

                    activeIndexList.add(i);

            }
        }

        Logger.error("oriIndexList=" + activeIndexList.toString());

        return activeIndexList;
    }

    /**
     * Scans in list order and returns the position of the first room whose id matches, or -1 when
     * none does.
     */
    private int indexOf(List<SweepArea> list, int activeId) {
        for (int j = 0; j < list.size(); j++) {
            if (list.get(j).getId() == activeId) return j;
        }

        return -1;
    }


    public void setAutoOrder(boolean autoOrder) {
        this.autoOrder = autoOrder;
    }


    public void setCleanTimes(int cleanTimes) {
        this.cleanTimes = cleanTimes;
    }


    public void setIsAttrOn(int isAttrOn) {
        this.isAttrOn = isAttrOn;
    }


    public void setMapId(long mapId) {
        this.mapId = mapId;
    }

    public void setValue(List<SweepArea> value) {
        this.value = value;
    }

    /**
     * 根据activeIds顺序排列房间，未选中的房间排在后面
     */
    public List<SweepArea> orderListByActivity() {

        // Reorders only when there is a non-empty selection and a room list. Otherwise it returns
        // value itself rather than a copy, or a new empty list when value is null.
        List<SweepArea> result = null;
        if (activeIds != null && activeIds.size() > 0 && value != null) {
            // Rooms are keyed by id, so two rooms sharing an id collapse to the last one and the
            // result can be shorter than value. The capacity is size / 0.75 + 1, so 6 rooms give
            // 9.
            SparseArray<SweepArea> rooms = new SparseArray<>((int) (value.size() / 0.75) + 1);

            for (SweepArea sweepArea : value) {
                rooms.put(sweepArea.getId(), sweepArea);
            }

            result = new ArrayList<>(value.size());

            for (Integer taSourceId : activeIds) {
                if (rooms.get(taSourceId) != null) {
                    result.add(rooms.get(taSourceId));
                    // Removing the room means a repeated id in activeIds adds it only once and
                    // keeps it out of the leftover pass.
                    rooms.remove(taSourceId);// 移除保证候选不再加入结果里面
                }
            }

            // 最后面增加新加的房间候选的
            if (rooms.size() > 0) {
                // Leftover rooms come out in ascending id order because SparseArray keeps its keys
                // sorted. Example: ids [1, 2, 3, 4] with activeIds [3, 1, 8] give 3, 1, then 2, 4.
                for (int i = 0; i < rooms.size(); i++) {
                    result.add(rooms.valueAt(i));
                }
            }
        }

        if (result == null) result = value;

        return result == null ? new ArrayList<>() : result;
    }


    @Override
    public String toString() {
        return "SweepAreaList{" +
                "mapId=" + mapId +
                ", cleanTimes=" + cleanTimes +
                ", areaCleanActiveId=" + areaCleanActiveId +
                ", isAttrOn=" + isAttrOn +
                ", value=" + value +
                ", activeIds=" + activeIds +
                ", autoOrder=" + autoOrder +
                '}';
    }
}
