package com.qihoo.smarthome.sweeper.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.PointF;
import android.util.Base64;

import com.google.gson.Gson;
import com.qihoo.smarthome.sweeper.entity.MapInfo;
import com.qihoo.smarthome.sweeper.entity.SweepAreaList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The map engine: the robot's packed grid, its rooms, and the room editor's geometry. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeHelperTest {

    /**
     * A 4x3 grid packed as two LZ4 sequences: four wall cells, a four-cell copy of them, then
     * wall, floor, floor, wall. So rows 0 and 1 are wall and row 2 has floor in its middle. Its
     * cells are 50 mm, from x -1 m.
     */
    private static MapInfo packedMap() {
        byte[] packed = {0x40, 1, 1, 1, 1, 4, 0, 0x40, 1, 2, 2, 1};
        MapInfo map = new Gson().fromJson("{\"resolution\":0.05,\"x_min\":-1.0}", MapInfo.class);
        map.setWidth(4);
        map.setHeight(3);
        map.setMap(Base64.encodeToString(packed, Base64.DEFAULT));
        return map;
    }

    private static List<PointF> square(float left, float top, float size) {
        return new ArrayList<>(Arrays.asList(new PointF(left, top), new PointF(left + size, top),
                new PointF(left + size, top + size), new PointF(left, top + size)));
    }

    @Test
    public void mapGridIsUnpackedIntoWallsFloorAndRooms() {
        NativeHelper helper = new NativeHelper("/tmp");
        assertEquals(0, helper.getNativeMode());
        assertTrue(helper.loadMap(packedMap()));

        // The wall rows join into one rectangle; the last row's wall cells stay apart.
        List<List<PointF>> walls = helper.getCleanPathShapes();
        assertEquals(3, walls.size());
        assertEquals(new PointF(-800, 100), walls.get(0).get(2));
        List<List<PointF>> floor = helper.getContourShapes();
        assertEquals(1, floor.size());
        assertEquals(Arrays.asList(new PointF(-950, 100), new PointF(-850, 100), new PointF(-850, 150), new PointF(-950, 150)), floor.get(0));

        assertEquals(2, helper.getNativeMode());
        SweepAreaList rooms = helper.createSmartAreaList(packedMap());
        assertEquals(1, rooms.getValue().size());
        assertEquals(4, rooms.getValue().get(0).getPoints().size());
    }

    @Test
    public void damagedMapIsRefused() {
        MapInfo map = packedMap();
        map.setWidth(5);
        NativeHelper helper = new NativeHelper("/tmp");
        assertFalse(helper.loadMap(map));
        assertEquals(0, helper.getNativeMode());
        assertTrue(helper.getContourShapes().isEmpty());
    }

    @Test
    public void roomsThatTouchMergeAndApartOnesDoNot() {
        List<PointF> merged = new ArrayList<>();
        assertEquals(0, NativeHelper.mergeContour(Arrays.asList(square(0, 0, 100), square(100, 0, 100)), merged));
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
        for (PointF p : merged) {
            minX = Math.min(minX, p.x);
            maxX = Math.max(maxX, p.x);
        }
        assertTrue(minX <= 0 && maxX >= 200);

        assertEquals(-1, NativeHelper.mergeContour(Arrays.asList(square(0, 0, 100), square(300, 0, 100)), new ArrayList<>()));
    }

    @Test
    public void roomIsCutInTwoAlongALineAcrossIt() {
        List<PointF> room = square(0, 0, 100);
        PointF start = new PointF();
        PointF stop = new PointF();
        // The drawn line inside the room is stretched to the room's walls.
        assertEquals(0, NativeHelper.calcIntersectionPoints(room, new PointF(50, 20), new PointF(50, 80), start, stop));
        assertEquals(new PointF(50, 0), start);
        assertEquals(new PointF(50, 100), stop);

        List<List<PointF>> parts = new ArrayList<>();
        assertEquals(0, NativeHelper.splitContour(room, start, stop, parts));
        assertEquals(2, parts.size());

        assertEquals(-2, NativeHelper.calcIntersectionPoints(room, new PointF(50, 50), new PointF(52, 50), start, stop));
        assertEquals(-1, NativeHelper.calcIntersectionPoints(room, new PointF(150, 0), new PointF(150, 100), start, stop));
        assertEquals(-1, NativeHelper.splitContour(room, new PointF(150, 0), new PointF(150, 100), new ArrayList<>()));
    }
}
