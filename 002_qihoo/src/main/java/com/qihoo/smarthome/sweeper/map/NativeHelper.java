package com.qihoo.smarthome.sweeper.map;

import android.graphics.Path;
import android.graphics.PointF;
import android.util.Base64;

import com.qihoo.smarthome.sweeper.entity.MapInfo;
import com.qihoo.smarthome.sweeper.entity.SweepArea;
import com.qihoo.smarthome.sweeper.entity.SweepAreaList;

import java.util.ArrayList;
import java.util.List;

/**
 * The map engine, in plain Java in place of the native library that can't be had: it unpacks a
 * map's grid (base64 of LZ4 blocks, one byte a cell), hands out its floor, wall and other cells as
 * contours in the map's millimetres (where the robot reports itself: x_min and y_min in metres,
 * resolution in metres a cell), finds its rooms, and does the geometry of the room editor (merge,
 * split, cut line) and of the robot's trail.
 */
public class NativeHelper {
    /** Cell values of the map grid. */
    static final int CELL_WALL = 1;
    static final int CELL_FLOOR = 2;
    static final int CELL_OTHER = 3;
    /** A cut line shorter than this (in map units) is refused. */
    private static final float MIN_CUT_LENGTH = 10f;

    private final String workDir;
    private boolean enabled = true;
    private boolean smoothing;
    private boolean newMap;
    private int width;
    private int height;
    private byte[] grid;
    /** The map's origin and one cell's size, in millimetres. */
    private float originX;
    private float originY;
    private float cellSize;
    private List<List<PointF>> rooms = new ArrayList<>();

    /** workDir is where the native engine kept its files; this one keeps everything in memory. */
    public NativeHelper(String workDir) {
        this.workDir = workDir;
    }

    public NativeHelper() {
        this(null);
    }

    // ----- the map -----

    /** Unpacks the map's grid; false when the map holds none or it can't be read. */
    public synchronized boolean loadMap(MapInfo mapInfo) {
        grid = null;
        rooms = new ArrayList<>();
        if (!enabled || mapInfo == null || mapInfo.getMap() == null || mapInfo.getWidth() <= 0 || mapInfo.getHeight() <= 0) {
            return false;
        }
        try {
            byte[] packed = Base64.decode(mapInfo.getMap(), Base64.DEFAULT);
            grid = decompressLz4(packed, mapInfo.getWidth() * mapInfo.getHeight());
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            return false;
        }
        width = mapInfo.getWidth();
        height = mapInfo.getHeight();
        originX = mapInfo.getX_min() * 1000;
        originY = mapInfo.getY_min() * 1000;
        cellSize = mapInfo.getResolution() * 1000;
        rooms = toMap(traceRegions(mask(CELL_FLOOR), width, height));
        return true;
    }

    /** Cell corners to the map's millimetres. */
    private List<List<PointF>> toMap(List<List<PointF>> shapes) {
        for (List<PointF> shape : shapes) {
            for (PointF point : shape) {
                point.set(originX + point.x * cellSize, originY + point.y * cellSize);
            }
        }
        return shapes;
    }

    /** The floor cells, as rectangles. */
    public synchronized List<List<PointF>> getContourShapes() {
        return grid == null ? new ArrayList<>() : toMap(runRectangles(mask(CELL_FLOOR), width, height));
    }

    /** The wall cells, as rectangles. */
    public synchronized List<List<PointF>> getCleanPathShapes() {
        return grid == null ? new ArrayList<>() : toMap(runRectangles(mask(CELL_WALL), width, height));
    }

    /** Cells of any other known kind, as rectangles. */
    public synchronized List<List<PointF>> getGridShapes() {
        return grid == null ? new ArrayList<>() : toMap(runRectangles(mask(CELL_OTHER), width, height));
    }

    /** 0 with no map, 1 with a map, 2 with a map whose rooms were found. */
    public synchronized int getNativeMode() {
        if (grid == null) {
            return 0;
        }
        return rooms.isEmpty() ? 1 : 2;
    }

    /** The outlines of the rooms found on the map, in centimetres (the helper keeps ten times them). */
    public synchronized ContourHelper getContourHelper(int mapIndex) {
        ContourHelper helper = new ContourHelper();
        for (List<PointF> room : rooms) {
            helper.startAddNewContour();
            for (PointF point : room) {
                helper.addPoint(point.x / 10, point.y / 10);
            }
        }
        return helper;
    }

    /**
     * The map's rooms as sweep areas: the map's own plan where it has one and the map is not new,
     * else one unnamed area for each room found.
     */
    public synchronized SweepAreaList createSmartAreaList(MapInfo mapInfo) {
        if (!newMap && mapInfo.getSmartArea() != null && mapInfo.getSmartArea().getValue() != null) {
            return mapInfo.getSmartArea();
        }
        if (grid == null && !loadMap(mapInfo)) {
            return null;
        }
        List<SweepArea> areas = new ArrayList<>();
        for (int i = 0; i < rooms.size(); i++) {
            areas.add(new SweepArea.Builder().setId(i + 1).setName("").setPoints(rooms.get(i)).build());
        }
        return new SweepAreaList(mapInfo.getMapId(), areas);
    }

    public void setNativeEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Set when the map is a new one, whose own room plan no longer counts. */
    public void setNativeFlag(boolean newMap) {
        this.newMap = newMap;
    }

    /** Smooths the robot's trail (models of the S6 line). */
    public void setSweepingEnabled(boolean smoothing) {
        this.smoothing = smoothing;
    }

    public boolean isSmoothing() {
        return smoothing;
    }

    private boolean[] mask(int value) {
        boolean[] mask = new boolean[width * height];
        for (int i = 0; i < mask.length; i++) {
            mask[i] = grid[i] == value;
        }
        return mask;
    }

    /**
     * Decodes LZ4 blocks (a token, literals, a two-byte offset and a match each) into size bytes.
     */
    static byte[] decompressLz4(byte[] src, int size) {
        byte[] out = new byte[size];
        int in = 0;
        int pos = 0;
        while (in < src.length) {
            int token = src[in++] & 0xFF;
            int literals = token >>> 4;
            if (literals == 15) {
                int b;
                do {
                    b = src[in++] & 0xFF;
                    literals += b;
                } while (b == 255);
            }
            System.arraycopy(src, in, out, pos, literals);
            in += literals;
            pos += literals;
            if (in >= src.length) {
                break;
            }
            int offset = (src[in++] & 0xFF) | ((src[in++] & 0xFF) << 8);
            if (offset == 0) {
                throw new IllegalArgumentException("bad LZ4 offset");
            }
            int match = (token & 0x0F);
            if (match == 15) {
                int b;
                do {
                    b = src[in++] & 0xFF;
                    match += b;
                } while (b == 255);
            }
            match += 4;
            for (int i = 0; i < match; i++, pos++) {
                out[pos] = out[pos - offset];
            }
        }
        if (pos != size) {
            throw new IllegalArgumentException("map is " + pos + " cells, not " + size);
        }
        return out;
    }

    /** Each horizontal run of set cells, joined with the runs of the same span below it, as a rectangle. */
    static List<List<PointF>> runRectangles(boolean[] mask, int width, int height) {
        List<List<PointF>> rects = new ArrayList<>();
        // open[x] holds the rectangle whose run started at column x on the previous row
        List<float[]> open = new ArrayList<>();
        for (int y = 0; y <= height; y++) {
            List<float[]> next = new ArrayList<>();
            int x = 0;
            while (y < height && x < width) {
                if (!mask[y * width + x]) {
                    x++;
                    continue;
                }
                int start = x;
                while (x < width && mask[y * width + x]) {
                    x++;
                }
                float[] rect = null;
                for (float[] r : open) {
                    if (r[0] == start && r[2] == x) {
                        rect = r;
                        break;
                    }
                }
                if (rect != null) {
                    open.remove(rect);
                    rect[3] = y + 1;
                } else {
                    rect = new float[]{start, y, x, y + 1};
                }
                next.add(rect);
            }
            for (float[] r : open) {
                rects.add(rectangle(r));
            }
            open = next;
        }
        return rects;
    }

    private static List<PointF> rectangle(float[] r) {
        List<PointF> points = new ArrayList<>();
        points.add(new PointF(r[0], r[1]));
        points.add(new PointF(r[2], r[1]));
        points.add(new PointF(r[2], r[3]));
        points.add(new PointF(r[0], r[3]));
        return points;
    }

    /** The outer outline of each 4-connected region of set cells, as cell-corner points. */
    static List<List<PointF>> traceRegions(boolean[] mask, int width, int height) {
        List<List<PointF>> outlines = new ArrayList<>();
        boolean[] seen = new boolean[mask.length];
        for (int i = 0; i < mask.length; i++) {
            if (mask[i] && !seen[i]) {
                fill(mask, seen, width, height, i);
                outlines.add(traceOutline(mask, width, height, i % width, i / width));
            }
        }
        return outlines;
    }

    private static void fill(boolean[] mask, boolean[] seen, int width, int height, int start) {
        int[] stack = new int[mask.length];
        int top = 0;
        stack[top++] = start;
        seen[start] = true;
        while (top > 0) {
            int i = stack[--top];
            int x = i % width;
            int y = i / width;
            int[] next = {x > 0 ? i - 1 : -1, x < width - 1 ? i + 1 : -1, y > 0 ? i - width : -1, y < height - 1 ? i + width : -1};
            for (int n : next) {
                if (n >= 0 && mask[n] && !seen[n]) {
                    seen[n] = true;
                    stack[top++] = n;
                }
            }
        }
    }

    private static boolean at(boolean[] mask, int width, int height, int x, int y) {
        return x >= 0 && y >= 0 && x < width && y < height && mask[y * width + x];
    }

    /**
     * Walks the cell edges around the region clockwise, keeping the region on the right, from the
     * top-left corner of its first cell back to it; only the corners where the walk turns are
     * kept. Cells that touch only at a corner count as apart.
     */
    private static List<PointF> traceOutline(boolean[] mask, int width, int height, int sx, int sy) {
        List<PointF> points = new ArrayList<>();
        // directions: 0 right, 1 down, 2 left, 3 up
        int[] dx = {1, 0, -1, 0};
        int[] dy = {0, 1, 0, -1};
        // for each direction, the cells on the right and on the left of the edge leaving a corner
        int[] rightX = {0, -1, -1, 0};
        int[] rightY = {0, 0, -1, -1};
        int[] leftX = {0, 0, -1, -1};
        int[] leftY = {-1, 0, 0, -1};
        int x = sx;
        int y = sy;
        int dir = 0;
        points.add(new PointF(x, y));
        int guard = 4 * (width + 1) * (height + 1);
        while (guard-- > 0) {
            x += dx[dir];
            y += dy[dir];
            if (x == sx && y == sy && dir == 3) {
                break;
            }
            boolean right = at(mask, width, height, x + rightX[dir], y + rightY[dir]);
            boolean left = at(mask, width, height, x + leftX[dir], y + leftY[dir]);
            int newDir = !right ? (dir + 1) % 4 : left ? (dir + 3) % 4 : dir;
            if (newDir != dir) {
                points.add(new PointF(x, y));
                dir = newDir;
            }
        }
        return points;
    }

    // ----- the room editor -----

    /**
     * Joins rooms that touch into one outline, written to result; 0 when done, -1 when the rooms
     * don't make one piece.
     */
    public static int mergeContour(List<List<PointF>> contours, List<PointF> result) {
        if (contours == null || contours.size() < 2) {
            return -1;
        }
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (List<PointF> contour : contours) {
            for (PointF p : contour) {
                minX = Math.min(minX, p.x);
                minY = Math.min(minY, p.y);
                maxX = Math.max(maxX, p.x);
                maxY = Math.max(maxY, p.y);
            }
        }
        // rasterised at up to 400 cells a side, rooms closer than a cell or two count as touching
        float cell = Math.max(1f, Math.max(maxX - minX, maxY - minY) / 400f);
        int margin = 2;
        int w = (int) Math.ceil((maxX - minX) / cell) + 2 * margin + 1;
        int h = (int) Math.ceil((maxY - minY) / cell) + 2 * margin + 1;
        boolean[] mask = new boolean[w * h];
        for (List<PointF> contour : contours) {
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    float px = minX + (x - margin + 0.5f) * cell;
                    float py = minY + (y - margin + 0.5f) * cell;
                    if (contains(contour, px, py) || nearEdge(contour, px, py, cell * 1.5f)) {
                        mask[y * w + x] = true;
                    }
                }
            }
        }
        List<List<PointF>> regions = traceRegions(mask, w, h);
        if (regions.size() != 1) {
            return -1;
        }
        result.clear();
        for (PointF p : regions.get(0)) {
            result.add(new PointF(minX + (p.x - margin) * cell, minY + (p.y - margin) * cell));
        }
        return 0;
    }

    /**
     * Cuts a room in two along the line through start and end, writing both parts to result; 0
     * when done, -1 when the line doesn't cross the room's outline exactly twice.
     */
    public static int splitContour(List<PointF> polygon, PointF start, PointF end, List<List<PointF>> result) {
        if (polygon == null || polygon.size() < 3 || start == null || end == null) {
            return -1;
        }
        List<PointF> first = new ArrayList<>();
        List<PointF> second = new ArrayList<>();
        List<PointF> current = first;
        int crossings = 0;
        int n = polygon.size();
        for (int i = 0; i < n; i++) {
            PointF a = polygon.get(i);
            PointF b = polygon.get((i + 1) % n);
            current.add(a);
            float sa = side(start, end, a);
            float sb = side(start, end, b);
            if ((sa < 0 && sb > 0) || (sa > 0 && sb < 0)) {
                float t = sa / (sa - sb);
                PointF cross = new PointF(a.x + t * (b.x - a.x), a.y + t * (b.y - a.y));
                current.add(cross);
                current = current == first ? second : first;
                current.add(new PointF(cross.x, cross.y));
                crossings++;
            }
        }
        if (crossings != 2) {
            return -1;
        }
        result.clear();
        result.add(first);
        result.add(second);
        return 0;
    }

    /**
     * Where the line through start and stop crosses the room's outline, around the drawn line:
     * written to startOut and stopOut. 0 when found, -2 when the drawn line is too short, -1 when
     * it doesn't cross the room.
     */
    public static int calcIntersectionPoints(List<PointF> polygon, PointF start, PointF stop, PointF startOut, PointF stopOut) {
        if (start == null || stop == null || Math.hypot(stop.x - start.x, stop.y - start.y) < MIN_CUT_LENGTH) {
            return -2;
        }
        if (polygon == null || polygon.size() < 3) {
            return -1;
        }
        // positions along the line (0 at start, 1 at stop) where it crosses an edge
        float dx = stop.x - start.x;
        float dy = stop.y - start.y;
        float mid = 0.5f;
        float before = -Float.MAX_VALUE;
        float after = Float.MAX_VALUE;
        PointF beforePoint = null;
        PointF afterPoint = null;
        int n = polygon.size();
        for (int i = 0; i < n; i++) {
            PointF a = polygon.get(i);
            PointF b = polygon.get((i + 1) % n);
            float sa = side(start, stop, a);
            float sb = side(start, stop, b);
            if ((sa <= 0 && sb > 0) || (sa > 0 && sb <= 0)) {
                float t = sa / (sa - sb);
                PointF cross = new PointF(a.x + t * (b.x - a.x), a.y + t * (b.y - a.y));
                float u = ((cross.x - start.x) * dx + (cross.y - start.y) * dy) / (dx * dx + dy * dy);
                if (u <= mid && u > before) {
                    before = u;
                    beforePoint = cross;
                } else if (u > mid && u < after) {
                    after = u;
                    afterPoint = cross;
                }
            }
        }
        if (beforePoint == null || afterPoint == null) {
            return -1;
        }
        startOut.set(beforePoint.x, beforePoint.y);
        stopOut.set(afterPoint.x, afterPoint.y);
        return 0;
    }

    private static float side(PointF a, PointF b, PointF p) {
        return (b.x - a.x) * (p.y - a.y) - (b.y - a.y) * (p.x - a.x);
    }

    private static boolean contains(List<PointF> polygon, float x, float y) {
        boolean inside = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            PointF a = polygon.get(i);
            PointF b = polygon.get(j);
            if ((a.y > y) != (b.y > y) && x < (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }

    private static boolean nearEdge(List<PointF> polygon, float x, float y, float distance) {
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            PointF a = polygon.get(j);
            PointF b = polygon.get(i);
            float vx = b.x - a.x;
            float vy = b.y - a.y;
            float len2 = vx * vx + vy * vy;
            float t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.x) * vx + (y - a.y) * vy) / len2));
            if (Math.hypot(a.x + t * vx - x, a.y + t * vy - y) <= distance) {
                return true;
            }
        }
        return false;
    }

    // ----- the robot's trail -----

    /**
     * Joins the positions (each {x, y}) into one polyline, leaving out a point that lies closer
     * than minDistance to the last point kept. The last position is always kept, so the path ends
     * where the robot is.
     */
    public static Path buildPath(List<float[]> positions, float minDistance) {
        return buildTrailPath(positions, minDistance, false);
    }

    /** As buildPath; smooth rounds the corners with curves through the midpoints of the legs. */
    public static Path buildTrailPath(List<float[]> positions, float minDistance, boolean smooth) {
        Path path = new Path();
        if (positions == null || positions.isEmpty()) {
            return path;
        }
        List<float[]> kept = new ArrayList<>();
        float[] last = positions.get(0);
        kept.add(last);
        for (int i = 1; i < positions.size(); i++) {
            float[] pos = positions.get(i);
            boolean isLast = i == positions.size() - 1;
            if (isLast || Math.hypot(pos[0] - last[0], pos[1] - last[1]) >= minDistance) {
                kept.add(pos);
                last = pos;
            }
        }
        path.moveTo(kept.get(0)[0], kept.get(0)[1]);
        for (int i = 1; i < kept.size(); i++) {
            float[] pos = kept.get(i);
            if (smooth && i < kept.size() - 1) {
                float[] next = kept.get(i + 1);
                path.quadTo(pos[0], pos[1], (pos[0] + next[0]) / 2, (pos[1] + next[1]) / 2);
            } else {
                path.lineTo(pos[0], pos[1]);
            }
        }
        return path;
    }
}
