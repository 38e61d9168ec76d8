/*
 * Shows the sweeper on the map: its cleaning track, the charging station, a pulsing dot with a
 * position icon, and a rotated pose icon as an alternative. loadResources builds all five shapes
 * and installs them in a fixed order. It must run before any other method here, since the others
 * use the fields it sets. setSweeperPos and setSweeperPose exclude each other, chosen by
 * showSweeperPose. loadPath replaces the track with a path built by NativeHelper from the given
 * points.
 */
package com.qihoo.smarthome.sweeper.map.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.SystemClock;

import com.qihoo.common.util.CommonUtils2;
import com.qihoo.common.util.Logger;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.map.NativeHelper;
import com.qihoo.smarthome.sweeper.map.overlay.StrokePathShape;
import com.qihoo.smarthome.sweeper.map.shape.BitmapShape;
import com.qihoo.smarthome.sweeper.map.shape.CircleShape;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SweeperLayer extends ShapeLayer {

    // Bitmap resources
    private Bitmap currentPositionBlueBitmap;
    private Bitmap currentPositionBitmap;
    private Bitmap sweeperPoseBitmap;
    private Bitmap chargingPileBitmap;

    // BitmapShape
    private BitmapShape sweeperPoseShape;
    private BitmapShape chargingPileShape;
    private BitmapShape currentPositionShape;

    // CircleShape
    private CircleShape sweeperDot;

    // StrokePathShape
    private StrokePathShape pathShape;

    private boolean showSweeperPose;


    public SweeperLayer() {
        this.showSweeperPose = false;
    }

    public void loadResources(Context context) {
        this.currentPositionBlueBitmap = this.loadBitmap(context, R.drawable.icon_sweeper_current_position_blue_v2);
        this.currentPositionBitmap = this.loadBitmap(context, R.drawable.icon_sweeper_current_position_v2);
        this.sweeperPoseBitmap = this.loadBitmap(context, R.drawable.icon_sweeper_pose);
        this.chargingPileBitmap = this.loadBitmap(context, R.drawable.icon_charging_pile);
        this.sweeperPoseShape = new BitmapShape(sweeperPoseBitmap);
        this.chargingPileShape = new BitmapShape(chargingPileBitmap);
        this.currentPositionShape = new BitmapShape(currentPositionBlueBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(0xfd, 0xa3, 0xee));
        // The dot starts at the origin with radius 0; setSweeperPos moves it and
        // setSweeperProgress sizes it.
        this.sweeperDot = new CircleShape(0f, 0f, 0f, paint);
        this.pathShape = new StrokePathShape();
        this.pathShape.setColor(this.getStyle().getLightColor());
        this.pathShape.setStrokeWidth(CommonUtils2.dpToPx(context, 1.5f));
        this.pathShape.setAutoWidth(false);
        // Every shape except the track starts hidden and appears once its position is first set.
        this.chargingPileShape.setVisible(false);
        this.sweeperDot.setVisible(false);
        this.currentPositionShape.setVisible(false);
        // The list order below sets the drawing order, with the track at the bottom and the pose
        // icon on top; touch handling runs in the reverse order.
        this.sweeperPoseShape.setVisible(false);
        // load shapes
        this.setShapes(Arrays.asList(pathShape, chargingPileShape, sweeperDot, currentPositionShape, sweeperPoseShape));
    }

    // 是否显示轨迹
    public void setPathVisible(boolean visible) {
        this.pathShape.setVisible(visible);
    }

    public PointF getPathPointAt(float progress) {
        // Progress is a fraction of the track length; for example, a length of 200 and progress
        // 0.25 ask for the point 50 along the path.
        return pathShape.positionAt(0.0f, pathShape.getLength() * progress);
    }

    public void setShowSweeperPose(boolean enable) {
        // Only decides which of setSweeperPos and setSweeperPose is honoured; it does not show or
        // hide any shape itself.
        this.showSweeperPose = enable;
    }

    // 是否显示充电站
    public void setChargingPileVisible(boolean visible) {
        this.chargingPileShape.setVisible(visible);
    }

    public boolean isChargingPileVisible() {
        return this.chargingPileShape.isVisible();
    }

    // 设置充电站位置
    public void setChargingPilePos(float x, float y) {
        Logger.error("setChargingPilePos(x=" + x + ", y=" + y + ")");
        chargingPileShape.setX(x);
        chargingPileShape.setY(y);
        // Setting a position also makes the station visible.
        chargingPileShape.setVisible(true);
    }


    public PointF getChargingPilePos() {
        // Returns a new PointF on each call, so changing it does not move the station.
        return new PointF(this.chargingPileShape.getX(), this.chargingPileShape.getY());
    }

    // 设置扫地机图标位置
    public void setSweeperPos(float x, float y) {
        Logger.error("setSweeperPos(x=" + x + ", y=" + y + ") mShowSweeperPose=" + this.showSweeperPose);
        // In pose mode, position updates are ignored entirely, including for the dot.
        if (this.showSweeperPose) {
            return;
        }
        this.currentPositionShape.setX(x);
        this.currentPositionShape.setY(y);
        this.sweeperDot.setCenterX(x);
        this.sweeperDot.setCenterY(y);
        this.currentPositionShape.setVisible(true);
        this.sweeperDot.setVisible(true);
    }

    public void setSweeperPose(float x, float y, float angle) {
        Logger.error("setSweeperPose(x=" + x + ", y=" + y + ", angle=" + angle + ") mShowSweeperPose=" + this.showSweeperPose);
        if (!this.showSweeperPose) {
            return;
        }
        this.sweeperPoseShape.setX(x);
        this.sweeperPoseShape.setY(y);
        this.sweeperPoseShape.setRotation(angle);
        // The half height is derived from the pose bitmap's width, so it scales with that
        // drawable.
        this.sweeperPoseShape.setHalfHeight(this.sweeperPoseBitmap.getWidth() * 0.72f);
        this.sweeperPoseShape.setVisible(true);
    }

    public void setSweeperCharging(boolean isCharging) {
        // Charging restores the dot colour set in loadResources and the currentPositionBitmap
        // icon; otherwise the dot gets the second colour and the icon switches to
        // currentPositionBlueBitmap.
        if(isCharging){
            this.sweeperDot.setColor(Color.rgb(0xfd, 0xa3, 0xee));
            this.currentPositionShape.setBitmap(currentPositionBitmap);
        }else{
            this.sweeperDot.setColor(Color.rgb(0x53, 0xb8, 0xff));
            this.currentPositionShape.setBitmap(currentPositionBlueBitmap);
        }
    }
    // 设置扫地机动画进度
    public void setSweeperProgress(float maxDotRadius, float progress) {
        // Radius grows linearly while alpha falls; for example, a maximum of 20 and progress 0.25
        // give radius 5 and alpha (int) 191.25 = 191, and progress 1 gives full radius at alpha 0.
        this.sweeperDot.setRadius(maxDotRadius * progress);
        this.sweeperDot.setAlpha((int) (((1-progress)*255)));
    }
    // 获取扫地机图标位置坐标
    public float[] getSweeperDotPos() {
        return this.sweeperDot.getCenter();
    }

    // 更新轨迹
    public void loadPath(List<float[]> posArray) {
        if (posArray == null || posArray.size() == 0) {
            Logger.error("loadPath(posArray=" + posArray + ")");
            // Null or empty input clears the track with an empty path instead of keeping the old
            // one.
            this.pathShape.setPath(new Path());
        } else {
            // The list is copied before the native build, so later changes to the caller's list do
            // not affect it; the float arrays inside are shared, not copied.
            List<float[]> posList = new ArrayList<>(posArray);
            Logger.verbose("loadPath(posArray.size()=" + posList.size() + ")");
            long time = SystemClock.elapsedRealtime();
            this.pathShape.setPath(NativeHelper.buildPath(posList, 10.0f));
            Logger.error("loadPath cost time: " + (SystemClock.elapsedRealtime() - time) + "ms");
        }
    }

    private Bitmap loadBitmap(Context context, int resourceId) {
        // BitmapFactory.decodeResource returns null if the resource cannot be decoded.
        return BitmapFactory.decodeResource(context.getResources(), resourceId);
    }
}
