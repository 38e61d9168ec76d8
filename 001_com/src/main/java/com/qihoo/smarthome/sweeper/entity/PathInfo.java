/*
 * Holds one piece of a path: a list of float-array points plus an id, the start index of the
 * piece, the number of points it holds and the total point count. append merges a later piece into
 * this one. If the piece carries only a new total, only the total is updated. If it starts exactly
 * where this one ends, its points are added; in every other case nothing changes. clone gives a
 * copy with its own list that still shares the point arrays.
 */
package com.qihoo.smarthome.sweeper.entity;

import java.util.ArrayList;
import java.util.List;

import app.sweeper.Logger;

public class PathInfo implements Cloneable{

    private long pathID;
    private long startPos;
    private long pointCounts;
    private long totalPoints;
    public List<float[]> posArray;

    /**
     * Returns true only when this object was changed. Example: this has pointCounts 100 and other
     * has startPos 100 with 20 listed points; the list grows to 120 and pointCounts becomes 120.
     * With startPos 80 (diff 20) or 130 (diff -30) it only logs and returns false.
     */
    public boolean append(PathInfo other) {
        if (other != null) {
            Logger.error("PathInfo.append(this="+this+", other="+other+")");
            PathInfo origin = this;
            // A piece with startPos 0, pointCounts 0 and a positive total carries no points, so
            // only totalPoints is copied.
            if (other.getStartPos() == 0 && other.getPointCounts() == 0 && other.getTotalPoints() > 0) {
                Logger.error("只更新轨迹点的总数");
                origin.setTotalPoints(other.getTotalPoints());
                return true;
            }
            // The piece is used only if its declared pointCounts matches its list size; otherwise
            // the method falls through to false.
            if (other.getPosArray() != null && other.getPointCounts() == other.getPosArray().size() ) {
                long diff = origin.getPointCounts() - other.getStartPos();
                Logger.error("startPos = "+diff);
                if (diff == 0) {
                    Logger.error("获取的轨迹起点与现有轨迹终点相同");
                    // This object's posArray must be non-null here. The count is then reset from
                    // the list size rather than added to.
                    origin.getPosArray().addAll(other.getPosArray());
                    origin.setPointCounts(origin.getPosArray().size());
                    origin.setTotalPoints(other.getTotalPoints());
                    return true;
                }
                if (diff > 0) {
                    Logger.error("获取的轨迹起点在现有轨迹内");
                    if (diff >= other.getPointCounts()) {
                        Logger.error("新获取的轨迹点还没有现有轨迹点多呢");
                    }
                } else {
                    Logger.error("获取的轨迹起点大于现有轨迹的终点");
                }
            }

        }
        return false;
    }

    @Override
    public PathInfo clone() throws CloneNotSupportedException {
        PathInfo pathInfo = (PathInfo) super.clone();
        if(this.posArray != null) {
            pathInfo.posArray = new ArrayList<>(this.posArray);
        }
        return pathInfo;
    }

    public PathInfo() {

    }

    public long getPathID() {
        return pathID;
    }

    public long getPointCounts() {
        return pointCounts;
    }

    public List<float[]> getPosArray() {
        return posArray;
    }

    public long getStartPos() {
        return startPos;
    }

    public long getTotalPoints() {
        return totalPoints;
    }

    public void setPathID(long pathID) {
        this.pathID = pathID;
    }

    /**
     * Takes an int, widened into the long field; append passes the list size here.
     */
    public void setPointCounts(int pointCounts) {
        this.pointCounts = pointCounts;
    }

    public void setPosArray(List<float[]> posArray) {
        this.posArray = posArray;

    }

    public void setStartPos(long startPos) {
        this.startPos = startPos;
    }

    public void setTotalPoints(long totalPoints) {
        this.totalPoints = totalPoints;
    }

    @Override
    public String toString() {
        return "PathInfo{" +
                "pathID=" + pathID +
                ", startPos=" + startPos +
                ", pointCounts=" + pointCounts +
                ", totalPoints=" + totalPoints +
                '}';
    }
}
