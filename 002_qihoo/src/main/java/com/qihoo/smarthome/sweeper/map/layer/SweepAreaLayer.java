/*
 * Keeps the sweep areas shown on the map as shapes and supports an edit session that can be
 * cancelled. An incoming area list rebuilds the shapes, but while editing the newest list is held
 * back instead. startEditing snapshots the current areas, and cancelEditing restores either the
 * held-back list or that snapshot. New rectangles and lines are placed near a fixed fraction of
 * the given screen position plus a random offset, with ids after the highest seen.
 */
package com.qihoo.smarthome.sweeper.map.layer;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import com.qihoo.common.util.Logger;
import com.qihoo.common.util.SerializationUtils;
import com.qihoo.smarthome.sweeper.entity.SweepArea;
import app.geometry.GeometryUtils;
import com.qihoo.smarthome.sweeper.map.overlay.SweepLineShape;
import com.qihoo.smarthome.sweeper.map.overlay.SweepRectShape;
import com.qihoo.smarthome.sweeper.map.shape.MapShape;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SweepAreaLayer extends ShapeLayer {

    /**
     * Highest area id loaded or handed out; each new area takes the next value.
     */
    private int idCounter = 0;
    private Bitmap bitmap;
    private List<SweepArea> pendingAreas = null;
    private List<SweepArea> savedAreas = null;


    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void unbindAll(List<SweepArea> areas) {
        // While editing, a list arriving from outside must not overwrite unsaved changes, so only
        // the latest one is kept for cancelEditing.
        if (isEditMode()) {
            pendingAreas = areas;
            return;
        }
        idCounter = 0;
        List<MapShape> shapes = new ArrayList<>();
        if (areas != null) {
            for (SweepArea sweepArea : areas) {
                Logger.debug("loadData -> sweepArea=" + sweepArea);
                // Reset to 0 above and raised to the largest loaded id, so with ids 3 and 7 the
                // next created area gets 8.
                idCounter = Math.max(idCounter, sweepArea.getId());
                MapShape shape = createLayer(sweepArea);
                if (shape != null) {
                    shapes.add(shape);
                }
            }
        }
        setShapes(shapes);
    }

    /**
     * The base version builds no shapes; subclasses return the shape for an area, or null to skip
     * it.
     */
    protected MapShape createLayer(SweepArea sweepArea) {
        return null;
    }

    public void addArea(SweepArea sweepArea) {
        // Exceptions from building or adding the shape are printed and the area is dropped.
        try {
            MapShape layer = createLayer(sweepArea);
            if (layer != null) {
                addShape(layer);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected SweepArea createRectArea(int center_x, int center_y, boolean active, String forbidType) {
        return createRectArea(center_x, center_y, 0, active, forbidType);
    }

    protected SweepArea createRectArea(int center_x, int center_y, int count, boolean active, String forbidType) {
        // The base point is the screen position at 70% of center_x and 30% of center_y, mapped
        // back to map coordinates; center_x 500 and center_y 1000 give screen (350, 300). A random
        // offset of 0–2499 by 0–2999 follows, and a square 2000 wide is centred there.
        PointF pointF = GeometryUtils.inverseMapPoint(getMatrix(),
                new PointF(center_x * 0.7f,
                        center_y * 0.3f)
        );
        Random random = new Random();
        int x = (int) pointF.x + Math.abs(random.nextInt(2500));
        int y = (int) pointF.y + Math.abs(random.nextInt(3000));

        RectF rectF = new RectF(x - 1000, y - 1000, x + 1000, y + 1000);
        idCounter++;
        return new SweepArea.Builder()
                .setId(idCounter)
                .setName("rect" + idCounter)
                .setRectF(rectF)
                .setCount(count)
                .setForbidden(active)
                .setForbidType(forbidType)
                .build();
    }

    protected SweepArea createLineArea(int center_x, int center_y) {
        PointF pointF = GeometryUtils.inverseMapPoint(getMatrix(),
                new PointF(center_x * 0.7f,
                        center_y * 0.3f)
        );
        Random random = new Random();
        int x = (int) pointF.x + Math.abs(random.nextInt(2500));
        int y = (int) pointF.y + Math.abs(random.nextInt(3000));
        // A horizontal segment 2000 long, centred on the same randomised point used for
        // rectangles.
        PointF start = new PointF(x - 1000, y);
        PointF end = new PointF(x + 1000, y);
        idCounter++;
        return new SweepArea.Builder()
                .setId(idCounter)
                .setName("rect" + idCounter)
                .setForbidType("all")
                .setLineF(start, end)
                .build();
    }

    public List<SweepArea> getSweepAreas() {
        List<SweepArea> sweepAreaList = new ArrayList<>();
        List<MapShape> shapes = getShapes();
        for (MapShape layer : shapes) {
            SweepArea sweepArea = null;
            if (layer instanceof SweepRectShape) {
                sweepArea = ((SweepRectShape) layer).getSweepArea();
            } else if (layer instanceof SweepLineShape) {
                sweepArea = ((SweepLineShape) layer).getSweepArea();
            }
            Logger.debug("getSweepAreaList -> sweepArea=" + sweepArea);
            try {
                if (sweepArea != null) {
                    // Deep copies are returned, so callers can change them without touching the
                    // shapes; shapes of other kinds are left out.
                    sweepAreaList.add(SerializationUtils.deepCopy(sweepArea));
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return sweepAreaList;
    }

    public void selectLast() {
        List<MapShape> shapes = getShapes();
        if (shapes == null || shapes.size() <= 0) {
            return;
        }
        int size = shapes.size();
        // Every shape but the last is unlocked and the last one is locked.
        for (int i = 0; i < size - 1; i++) {
            MapShape shape = shapes.get(i);
            shape.setLocked(false);
        }
        MapShape lastShape = shapes.get(size - 1);
        lastShape.setLocked(true);
    }

    public void startEditing() {
        setEditMode(true);
        savedAreas = getSweepAreas();
    }

    public void endEditing() {
        setEditMode(false);
        savedAreas = null;
        pendingAreas = null;
    }

    public void cancelEditing() {
        // Edit mode is turned off first so the unbindAll calls below rebuild the shapes instead of
        // being deferred again. A list received during editing wins over the snapshot because it
        // is newer than the state editing began from.
        setEditMode(false);
        if (pendingAreas != null) {
            List<SweepArea> areas = pendingAreas;
            pendingAreas = null;
            unbindAll(areas);
        } else if (savedAreas != null) {
            List<SweepArea> areas = savedAreas;
            savedAreas = null;
            unbindAll(areas);
        }
    }
}
