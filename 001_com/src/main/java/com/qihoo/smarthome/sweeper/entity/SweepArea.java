/*
 * Describes one cleaning zone on the map: its kind in active, its cleaning settings, and a shape
 * stored only as a list of integer {x, y} vertices. How the list is read depends on its size: one
 * vertex plus radius is a circle, two vertices are a line, four are a rectangle read from vertices
 * 0 and 2, and more than two are a polygon. Each shape setter clears the list and writes the
 * layout that the matching getter expects. Builder fills one fresh instance and, when active was
 * not set, infers it from the vertex count and its own flags.
 */
package com.qihoo.smarthome.sweeper.entity;

import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Base64;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// 清扫区域：普通区域、加强区、禁扫区或限制线
public class SweepArea implements Serializable {

    /**
     * An explicit id, so Java serialization does not derive one from the class structure.
     */
    private static final long serialVersionUID = -6910614537732124681L;

    public static final String CACHE_TYPE_ADD = "cacheTypeAdd";

    // 清扫模式: 大地毯 小地毯
    public static final String MODE_BIG = "mode_big_carpet";//大地毯
    public static final String MODE_TINY = "mode_tiny_carpet";//小地毯

    public static final String TAG_SOFA = "tag_sofa";//沙发
    public static final String TAG_DINNER = "tag_dinner";//餐桌
    public static final String TAG_OTHER = "tag_other";
    // 裁剪标签
    public static final String TAG_CLIP_RECT = "clip_rect";

    // 地毯
    public static final String TAG_CARPET_AUTO = "tag_carpet_auto";//地毯
    public static final String TAG_CARPET = "tag_carpet";//地毯

    public String cacheType;
    private int id;
    private String name;
    private String mode;

    // 区域类型：line 限制线，forbid 禁扫区，normal 普通区域，depth 加强区
    private String active;

    private String  forbidType;

    // 吸尘模式
    private String windMode;
    // 清扫次数
    private int cleanTimes;

    // 地板材质
    private int material;
    // 房间类型
    private String roomType;
    // 圆形区域的半径，单位毫米
    private int radius;
    // 拖地模式
    private int waterPump;

    // 所属房间，-1表示不属于任何房间
    public int relativeRoom = -1;

    /**
     * Each entry is an {x, y} pair, and the size of the list decides which shape getter can read
     * it.
     */
    private List<int[]> vertexs = new ArrayList<>();
    // 区域标签
    public String tag;

    public SweepArea() {
    }

    /**
     * Keeps the given list by reference, so later shape setters clear and refill the caller's
     * list.
     */
    public SweepArea(String name, int id, List<int[]> vertexs) {
        setName(name);
        this.id = id;
        this.vertexs = vertexs;
    }

    /**
     * Decodes name as Base64 using the platform default charset. It returns an empty string when
     * name is empty or when decoding throws.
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

    // 判断是否是大区域（面积大于1米²）
    public boolean getLargeZoneArea() {
        // A four-vertex shape is measured by its rectangle, with both sides divided by 1000. For
        // example, 2000 by 600 gives 2 × 0.6 = 1.2, which counts as large.
        RectF rectF = getRectF();
        if (rectF != null) {
            float area = Math.abs(rectF.width()/1000f) * Math.abs(rectF.height()/1000f);
            return area > 1;
        }
        // A circle is a single vertex with a non-zero radius, and its area uses 3.14 for pi.
        // Radius 600 gives 0.6 × 3.14 × 0.6 ≈ 1.13 (large), while radius 500 gives about 0.785
        // (not large).
        if (Math.abs(radius) > 0 && vertexs != null && vertexs.size() == 1) {
            double radius = Math.abs(this.radius/1000f * 3.14 * (this.radius/1000f));
            return radius > 1;
        }
        // Lines, polygons with other vertex counts, circles with radius zero and a null list are
        // all treated as large.
        return true;
    }

    /**
     * Returns the first two vertices as the ends of a line, or null when there are fewer than two;
     * any further vertices are ignored.
     */
    public List<PointF> getLineF() {
        if (vertexs == null || vertexs.size() < 2) {
            return null;
        }
        int[] p1 = vertexs.get(0);
        int[] p2 = vertexs.get(1);
        List<PointF> lines = new ArrayList<>();
        lines.add(new PointF(p1[0], p1[1]));
        lines.add(new PointF(p2[0], p2[1]));
        return lines;
    }

    // 获取点集合
    public List<PointF> getPoints() {
        // Unlike getPolygon, this never returns null, and it skips entries that are null or are
        // not exactly two numbers long.
        List<PointF> points = new ArrayList<>();
        if (vertexs != null) {

            for (int[] c : vertexs) {
                if (c != null && c.length == 2) {
                    points.add(new PointF(c[0], c[1]));
                }
            }
        }
        return points;
    }

    // 获取多边形点
    public List<PointF> getPolygon() {
        // Needs at least three vertices, otherwise it returns null; null entries are skipped.
        if (vertexs != null && vertexs.size() > 2) {
            List<PointF> points = new ArrayList<>(this.vertexs.size());
            for (int i = 0; i < this.vertexs.size(); ++i) {
                int[] vertex = this.vertexs.get(i);
                if (vertex != null) {
                    points.add(new PointF(vertex[0], vertex[1]));
                }
            }
            return points;
        }
        return null;
    }

    /**
     * Uses vertex 0 as left-top and vertex 2 as right-bottom, matching the order setRectF writes.
     * The result is not sorted, so width or height can be negative, which is why getLargeZoneArea
     * takes absolute values. Any four-vertex shape is read this way, even one set as a polygon.
     */
    public RectF getRectF() {
        if ((vertexs != null && vertexs.size() == 4)) {
            int[] v1 = vertexs.get(0);
            int[] v3 = vertexs.get(2);
            return new RectF(v1[0], v1[1], v3[0], v3[1]);
        }
        return null;
    }

    // 以圆心、半径方式描述
    public ShapeCircle getShapeCircle() {
        // Pairs the only vertex with the radius field, and returns null for any other vertex
        // count.
        if ((vertexs != null && vertexs.size() == 1)) {
            int[] v = this.vertexs.get(0);
            return new ShapeCircle(v[0], v[1], radius);
        }
        return null;
    }

    public void getClosePath() {
    }

    /**
     * Coordinates are cast to int, which drops the fraction toward zero: 12.9 becomes 12 and -12.9
     * becomes -12.
     */
    public void setLineF(PointF start, PointF end) {
        vertexs.clear();
        addVertex(new int[]{(int) start.x, (int) start.y});
        addVertex(new int[]{(int) end.x, (int) end.y});
    }

    public void setPoints(List<PointF> points) {
        vertexs.clear();
        for (PointF point : points) {
            vertexs.add(new int[]{(int) point.x, (int) point.y});
        }
    }

    /**
     * A null list is ignored and leaves the current vertices in place.
     */
    public void setPolygon(List<PointF> list) {
        if (list == null) {
            return;
        }
        vertexs.clear();
        for (int i = 0; i < list.size(); ++i) {
            addVertex(new int[]{(int) list.get(i).x, (int) list.get(i).y});
        }
    }

    public void setRectF(RectF areas) {
        // Writes left-top, right-top, right-bottom, then left-bottom, so vertex 2 is the
        // right-bottom corner that getRectF reads back.
        vertexs.clear();
        addVertex(new int[]{(int) areas.left, (int) areas.top});
        addVertex(new int[]{(int) areas.right, (int) areas.top});
        addVertex(new int[]{(int) areas.right, (int) areas.bottom});
        addVertex(new int[]{(int) areas.left, (int) areas.bottom});
    }

    /**
     * A null circle is ignored. Otherwise the center becomes the single vertex, and the float
     * radius is truncated to an int.
     */
    public void setShapeCircle(ShapeCircle roundPointArea) {
        if (roundPointArea == null) {
            return;
        }
        vertexs.clear();
        addVertex(new int[]{(int) (roundPointArea.getPointX()), (int) (roundPointArea.getPointY())});
        this.radius = (int)roundPointArea.getRadius();
    }

    @Override
    public String toString() {
        // Only the vertex count is printed, not the coordinates.
        StringBuilder builder = new StringBuilder();
        builder.append("SweepArea{");
        builder.append("name='" + name + "'");
        builder.append(", id=" + id);
        builder.append(", mode='" + mode + "'");
        builder.append(", active='" + active + '\'');
        builder.append(", forbidType=" + forbidType);
        builder.append(", windMode=" + windMode);
        builder.append(", cleanTimes=" + cleanTimes);
        builder.append(", material=" + material);
        builder.append(", roomType=" + roomType);
        builder.append(", radius=" + radius);
        builder.append(", waterPump=" + waterPump);
        builder.append(", tag=" + tag);
        builder.append(", relativeRoom=" + relativeRoom);
        builder.append(", cacheType=" + cacheType);
        builder.append(", vertexs=");
        if (vertexs == null) {
            builder.append("null");
        } else {
            builder.append("[size=" + vertexs.size() + "]");
        }
        builder.append('}');
        return builder.toString();
    }

    /**
     * Collects settings on one SweepArea created together with the builder. forbidden and count
     * are read only by build, to pick active.
     */
    public static final class Builder {

        private boolean forbidden;
        private SweepArea sweepArea = new SweepArea();
        private int count;
        public Builder() {
        }

        //"line" 限制线， forbid 禁扫区，normal普通区域 ，depth 加强区
        public SweepArea build() {
            // active is inferred only while it is still empty, so a value given through setActive
            // wins. A two-vertex shape becomes "line" even when forbidden is set. Otherwise
            // forbidden gives "forbid", count 0 gives "normal", and any other count, including a
            // negative one, gives "depth".
            if (TextUtils.isEmpty(sweepArea.getActive())) {
                String active = "normal";
                if (sweepArea.vertexs.size() == 2) {
                    active = "line";
                } else if (forbidden) {
                    active = "forbid";
                } else {
                    if (count == 0) {
                        active = "normal";
                    } else {
                        active = "depth";
                    }
                }
                sweepArea.setActive(active);
            }
            // The same instance is returned on every call, so setters used after build still
            // change the returned area.
            return sweepArea;
        }

        public Builder setActive(String active) {
            sweepArea.setActive(active);
            return this;
        }

        /**
         * Stores the name Base64-encoded; setName stores it unchanged.
         */
        public Builder setBase64Name(String base64String) {
            sweepArea.setBase64Name(base64String);
            return this;
        }

        public Builder setCacheType(String cacheType) {
            sweepArea.setCacheType(cacheType);
            return this;
        }

        public Builder setCleanTimes(int cleanTimes) {
            sweepArea.setCleanTimes(cleanTimes);
            return this;
        }

        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public Builder setForbidType(String forbidType) {
            sweepArea.setForbidType(forbidType);
            return this;
        }

        // 是否是禁扫区域
        public Builder setForbidden(boolean forbidden) {
            this.forbidden = forbidden;
            return this;
        }


        public Builder setId(int id) {
            sweepArea.setId(id);
            return this;
        }


        public Builder setLineF(PointF from, PointF to) {
            sweepArea.setLineF(from, to);
            return this;
        }

        public Builder setName(String name) {
            sweepArea.setName(name);
            return this;
        }

        public Builder setPoints(List<PointF> points) {
            sweepArea.setPoints(points);
            return this;
        }

        public Builder setPolygon(List<PointF> polygon) {
            sweepArea.setPolygon(polygon);
            return this;
        }

        public Builder setRectF(RectF areas) {
            sweepArea.setRectF(areas);
            return this;
        }

        public Builder setShapeCircle(ShapeCircle roundPointArea) {
            sweepArea.setShapeCircle(roundPointArea);
            return this;
        }


        public Builder setWaterPump(int waterPump) {
            sweepArea.setWaterPump(waterPump);
            return this;
        }

        public Builder setWindMode(String windMode) {
            sweepArea.setWindMode(windMode);
            return this;
        }
    }

    public void addVertex(int[] vertex) {
        vertexs.add(vertex);
    }

    public String getActive() {
        return active;
    }

    public String getCacheType() {
        return cacheType;
    }

    public int getCleanTimes() {
        return cleanTimes;
    }

    public String getForbidType() {
        return forbidType;
    }

    public int getId() {
        return id;
    }

    public int getMaterial() {
        return material;
    }

    public String getMode() {
        return mode;
    }

    public String getName() {
        return name;
    }

    public int getRadius() {
        return radius;
    }

    public int getRelativeRoom() {
        return relativeRoom;
    }

    public String getRoomType() {
        return roomType;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Returns the live list, so changes to it change the shape.
     */
    public List<int[]> getVertexs() {
        return vertexs;
    }

    public int getWaterPump() {
        return waterPump;
    }

    public String getWindMode() {
        return windMode;
    }

    public void setActive(String active) {
        this.active = active;
    }

    /**
     * Encodes with the platform default charset and NO_WRAP, so the stored name has no line
     * breaks. A null argument is ignored and keeps the current name.
     */
    public void setBase64Name(String base64Name) {
        if (base64Name ==null) {
            return;
        }
        this.name = Base64.encodeToString(base64Name.getBytes(), Base64.NO_WRAP);
    }

    public void setCacheType(String cacheType) {
        this.cacheType = cacheType;
    }

    public void setCleanTimes(int cleanTimes) {
        this.cleanTimes = cleanTimes;
    }

    public void setForbidType(String forbidType) {
        this.forbidType = forbidType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMaterial(int material) {
        this.material = material;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Reads the array as x, y pairs, and an odd trailing value is dropped: five values give two
     * vertices, from indices 0-1 and 2-3. A null array is ignored.
     */
    public void setPolygon(float[] floats) {
        if (floats == null) {
            return;
        }
        vertexs.clear();
        for (int i = 1; i < floats.length; i += 2) {
            addVertex(new int[]{(int) floats[i - 1], (int) floats[i]});
        }
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setRelativeRoom(int relativeRoom) {
        this.relativeRoom = relativeRoom;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public void setShapeCircle(RectF roundPointArea) {
        vertexs.clear();
        // The int cast applies to the sum before halving, so left 100.6 and right 301.4 give
        // center x 402 / 2 = 201 and radius (int) 200.8 / 2 = 100. Only the width sets the radius;
        // the height is not used.
        addVertex(new int[]{(int) (roundPointArea.right + roundPointArea.left) / 2, (int) (roundPointArea.bottom + roundPointArea.top) / 2});
        this.radius = Math.abs((int) (roundPointArea.right - roundPointArea.left) / 2);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Stores the list by reference, and shape setters later clear and refill it in place.
     */
    public void setVertexs(List<int[]> vertexs) {
        this.vertexs = vertexs;
    }

    public void setWaterPump(int waterPump) {
        this.waterPump = waterPump;
    }

    public void setWindMode(String windMode) {
        this.windMode = windMode;
    }
}
