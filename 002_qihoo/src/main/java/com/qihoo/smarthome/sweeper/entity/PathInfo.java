/*
 * Holds a cleaning path as a list of float point arrays together with its id, start offset, loaded
 * point count and total point count. append merges an incremental chunk onto the end, but only
 * when that chunk starts exactly where the loaded points stop. A chunk with no points can also
 * just refresh the total. clone copies the outer list, so appends on a copy do not change the
 * original.
 */
package com.qihoo.smarthome.sweeper.entity;

import com.qihoo.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class PathInfo implements Cloneable {

    private long pathID;
    private long startPos;
    private long pointCounts;
    private long totalPoints;
    /**
     * Each element is one path point; append and clone keep the arrays as given and never copy
     * their contents.
     */
    public List<float[]> posArray;

    public long getPathID() {
        return pathID;
    }

    public void setPathID(long pathID) {
        this.pathID = pathID;
    }

    public long getStartPos() {
        return startPos;
    }

    public void setStartPos(long startPos) {
        this.startPos = startPos;
    }

    public long getPointCounts() {
        return pointCounts;
    }

    public void setPointCounts(int pointCounts) {
        this.pointCounts = pointCounts;
    }

    public long getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(long totalPoints) {
        this.totalPoints = totalPoints;
    }

    public List<float[]> getPosArray() {
        return posArray;
    }

    public void setPosArray(List<float[]> posArray) {
        this.posArray = posArray;
    }

    /**
     * 追加轨迹
     *
     * @param newPathInfo 新的增量轨迹
     * @return true-追加成功, false-没有追加, 传入的新轨迹与原轨迹不匹配
     */
    public boolean append(PathInfo newPathInfo) {
        // A null chunk falls through to false. Every branch that does not return true leaves this
        // object unchanged. pathID is never compared, so the caller must pass a chunk of the same
        // path.
        if (null != newPathInfo) {
            Logger.error("PathInfo.append(this=" + this + ", other=" + newPathInfo + ")");

            long newStart = newPathInfo.getStartPos();
            // A chunk with start 0, no points and a positive total only updates totalPoints, even
            // when this path already has points.
            if (newPathInfo.getStartPos() == 0 && newPathInfo.getPointCounts() == 0 && newPathInfo.getTotalPoints() > 0) {
                Logger.error("只更新轨迹点的总数");
                this.totalPoints = newPathInfo.getTotalPoints();
                return true;
            }

            // The chunk is used only when its declared pointCounts equals the size of its point
            // list.
            if (null != newPathInfo.getPosArray() && newPathInfo.getPointCounts() == newPathInfo.getPosArray().size()) {
                // Offset between this path's loaded count and the chunk's start. Example: 100
                // points loaded and a chunk starting at 100 gives 0, so its points are appended. A
                // start of 90 gives 10, an overlap. A start of 110 gives -10, a gap. Both overlap
                // and gap only log and return false.
                long startPos = this.pointCounts - newStart;
                Logger.error("startPos = " + startPos);

                if (startPos == 0) {
                    Logger.error("获取的轨迹起点与现有轨迹终点相同");
                    this.posArray.addAll(newPathInfo.getPosArray());
                    // pointCounts is rebuilt from the real list size, not summed from the chunk's
                    // count. Example: 100 plus 20 becomes 120.
                    this.pointCounts = this.posArray.size();
                    this.totalPoints = newPathInfo.getTotalPoints();
                    return true;
                } else if (startPos > 0) {
                    Logger.error("获取的轨迹起点在现有轨迹内");
                    if (startPos >= newPathInfo.getPointCounts()) {
                        Logger.error("新获取的轨迹点还没有现有轨迹点多呢");
                    }
                } else {
                    Logger.error("获取的轨迹起点大于现有轨迹的终点");
                }
            }

        }
        return false;
    }

    /**
     * Shallow-copies the object, then gives the copy its own ArrayList with the same float arrays.
     * Without the new list, appending to the clone would also grow the original's posArray.
     */
    @Override
    public PathInfo clone() throws CloneNotSupportedException {
        PathInfo pathInfo = (PathInfo) super.clone();
        if (null != this.posArray) {
            pathInfo.posArray = new ArrayList<>(this.posArray);
        }
        return pathInfo;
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
