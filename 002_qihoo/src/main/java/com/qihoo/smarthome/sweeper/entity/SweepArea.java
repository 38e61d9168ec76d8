/*
 * Describes one map area as a list of integer vertex pairs, plus its name, id, mode, type strings
 * and cleaning settings. Vertices can be set and read as a rectangle (four corners), a line (two
 * points) or a free point list. Every input coordinate is truncated to int. The name can be kept
 * as a Base64 string through the base64 accessors. Builder puts these setters together and, in
 * build, derives the active string from the vertex count and the forbidden and count flags.
 */
package com.qihoo.smarthome.sweeper.entity;

import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Base64;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SweepArea implements Serializable{

    /**
     * Fixed version id, so serialized areas stay compatible while the class's fields match.
     */
    private static final long serialVersionUID = -6910614537732124681L;

    private String name;
    private int id;
    private String mode;
    private String forbidType;
    private String active;

    private String windMode;
    private int cleanTimes;
    private int waterPump;

    /**
     * Each element is an {x, y} pair; the rectangle, line and point accessors all read and write
     * this one list.
     */
    private List<int[]> vertexs = new ArrayList<>();

    public SweepArea() {
    }

    /**
     * Stores the given vertex list by reference, so later addVertex or setRectF calls change the
     * caller's list.
     */
    public SweepArea(String name, int id, String mode, String active, String forbidType, List<int[]> vertexs) {
        setName(name);
        this.id = id;
        this.mode = mode;
        this.active = active;
        this.forbidType = forbidType;
        this.vertexs = vertexs;
    }

    public SweepArea(String name, int id, List<int[]> vertexs) {
        setName(name);
        this.id = id;
        this.vertexs = vertexs;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Reads name as Base64 and decodes it with the platform default charset. An empty or null name
     * gives "", and so does any decode failure.
     */
    public String getBase64Name() {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        try {
            return new String(Base64.decode(name, Base64.DEFAULT));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Stores the name as Base64 without line breaks, using the platform default charset; a null
     * name leaves the field unchanged.
     */
    public void setBase64Name(String name) {
        if (null != name) {
            this.name = Base64.encodeToString(name.getBytes(), Base64.NO_WRAP);
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getForbidType() {
        return forbidType;
    }

    public void setForbidType(String forbidType) {
        this.forbidType = forbidType;
    }


    public String getWindMode() {
        return windMode;
    }

    public void setWindMode(String windMode) {
        this.windMode = windMode;
    }

    public int getCleanTimes() {
        return cleanTimes;
    }

    public void setCleanTimes(int cleanTimes) {
        this.cleanTimes = cleanTimes;
    }

    public int getWaterPump() {
        return waterPump;
    }

    public void setWaterPump(int waterPump) {
        this.waterPump = waterPump;
    }

    public List<int[]> getVertexs() {
        return vertexs;
    }

    public void setVertexs(List<int[]> vertexs) {
        this.vertexs = vertexs;
    }

    /**
     * Throws if vertexs was set to null, because it is not recreated here.
     */
    public void addVertex(int[] vertex) {
        this.vertexs.add(vertex);
    }

    /**
     * Only a list of exactly four vertices yields a rectangle, built from vertices 0 and 2, the
     * opposite corners that setRectF writes as left-top and right-bottom. Any other count gives
     * null.
     */
    public RectF getRectF() {
        RectF rectF = null;
        if (null != vertexs && vertexs.size() == 4) {
            int[] p1 = vertexs.get(0);
            int[] p2 = vertexs.get(2);
            rectF = new RectF(p1[0], p1[1], p2[0], p2[1]);
        }
        return rectF;
    }

    /**
     * Writes the four corners clockwise from left-top, truncating each float to int. Example: left
     * 1.9 becomes 1.
     */
    public void setRectF(RectF rectF) {
        vertexs.clear();
        addVertex(new int[]{(int) rectF.left, (int) rectF.top});// left top
        addVertex(new int[]{(int) rectF.right, (int) rectF.top});// right top
        addVertex(new int[]{(int) rectF.right, (int) rectF.bottom});// right bottom
        addVertex(new int[]{(int) rectF.left, (int) rectF.bottom});// left bottom
    }

    /**
     * Builds the line from the first two vertices and ignores any beyond them. Fewer than two
     * vertices gives null.
     */
    public List<PointF> getLineF() {
        List<PointF> line = null;
        if (null != vertexs && vertexs.size() >= 2) {
            int[] p1 = vertexs.get(0);
            int[] p2 = vertexs.get(1);
            line = new ArrayList<>();
            line.add(new PointF(p1[0], p1[1]));
            line.add(new PointF(p2[0], p2[1]));
        }
        return line;
    }

    public void setLineF(PointF pointF1, PointF pointF2) {
        vertexs.clear();
        addVertex(new int[]{(int) pointF1.x, (int) pointF1.y});
        addVertex(new int[]{(int) pointF2.x, (int) pointF2.y});
    }

    /**
     * Replaces all vertices with the given points, truncated to int.
     */
    public void setPoints(List<PointF> points) {
        vertexs.clear();
        for (PointF point : points) {
            vertexs.add(new int[]{(int) point.x, (int) point.y});
        }
    }

    /**
     * Never returns null. Null vertices and vertices whose length is not 2 are skipped, so the
     * result can be shorter than vertexs.
     */
    public List<PointF> getPoints() {
        List<PointF> points = new ArrayList<>();
        if (null != vertexs) {
            for (int[] vertex : vertexs) {
                if (null != vertex) {
                    if (vertex.length == 2) {
                        points.add(new PointF(vertex[0], vertex[1]));
                    }
                }
            }
        }
        return points;
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("SweepArea{" +
                "name='" + name + '\'' +
                ", id=" + id +
                ", mode='" + mode + '\'' +
                ", active='" + active + '\'' +
                ", forbidType=" + forbidType +
                ", windMode=" + windMode +
                ", cleanTimes=" + cleanTimes +
                ", waterPump=" + waterPump +
                ", vertexs=");
        // Each vertex is wrapped in an extra pair of brackets and followed by a comma. Example:
        // [[[1, 2]],[[3, 4]],].
        if (null == vertexs) {
            sb.append("null");
        } else {
            sb.append("[");
            for (int[] vertex : vertexs) {
                sb.append("[");
                sb.append(Arrays.toString(vertex));
                sb.append("],");
            }
            sb.append("]");
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * Fills a fresh SweepArea through its setters. forbidden and count are kept only in the
     * builder and are used in build to choose the active value.
     */
    public static final class Builder {
        private SweepArea sweepArea;
        private boolean forbidden;
        private int count;

        public Builder() {
            sweepArea = new SweepArea();
        }

        public Builder setId(int id) {
            sweepArea.setId(id);
            return this;
        }

        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public Builder setName(String name) {
            sweepArea.setName(name);
            return this;
        }


        public Builder setBase64Name(String base64Name) {
            sweepArea.setBase64Name(base64Name);
            return this;
        }

        public Builder setMode(String mode) {
            sweepArea.setMode(mode);
            return this;
        }

        public Builder setForbidType(String forbidType) {
            sweepArea.setForbidType(forbidType);
            return this;
        }

        public Builder setRectF(RectF rectF) {
            sweepArea.setRectF(rectF);
            return this;
        }

        public Builder setLineF(PointF pointF1, PointF pointF2) {
            sweepArea.setLineF(pointF1, pointF2);
            return this;
        }

        public Builder setForbidden(boolean forbidden) {
            this.forbidden = forbidden;
            return this;
        }

        public Builder setPoints(List<PointF> points) {
            sweepArea.setPoints(points);
            return this;
        }


        public Builder setWindMode(String windMode) {
            sweepArea.setWindMode(windMode);
            return this;
        }

        public Builder setCleanTimes(int cleanTimes) {
            sweepArea.setCleanTimes(cleanTimes);
            return this;
        }

        public Builder setWaterPump(int waterPump) {
            sweepArea.setWaterPump(waterPump);
            return this;
        }

        /**
         * Four vertices give "forbid" if forbidden was set, "normal" if count is 0, and "depth"
         * otherwise. Two vertices give "line". Any other count leaves active "". Set the shape
         * before calling build, because active reads the vertex count at this point.
         */
        public SweepArea build() {

            String active = "";
            if (sweepArea.vertexs.size() == 4) {
                if (forbidden) {
                    active = "forbid";
                } else if (count == 0) {
                    active = "normal";
                } else {
                    active = "depth";
                }
            } else if (sweepArea.vertexs.size() == 2) {
                active = "line";
            }
            sweepArea.setActive(active);
            return sweepArea;
        }
    }

}
