/*
 * Draws the robot on the map: a position marker with a ring around it, a rotated pose icon and the
 * charging pile. initMarkers must run before any other method, since it creates every shape,
 * hidden at first. showPose chooses which kind of position update takes effect: setSweeperPos
 * moves the marker and ring only while it is false, and setSweeperPose moves the pose icon only
 * while it is true.
 */
package app.carpet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.map.shape.ImageShape;
import com.qihoo.smarthome.sweeper.map.shape.MapShape;
import com.qihoo.smarthome.sweeper.map.shape.TrailShape;

import app.sweeper.overlay.PathTrailShape;
import app.sweeper.DensityUtil;
import app.sweeper.Logger;

import java.util.Arrays;

public class SweeperPoseLayer extends ShapeLayer {

	private PathTrailShape pathShape;
	private ImageShape sweeperShape;
	private ImageShape poseShape;
	private ImageShape chargePileShape;
	private TrailShape trailShape;
	private Bitmap markerIcon;
	private Bitmap blueMarkerIcon;
	private Bitmap poseBitmap;
	private Bitmap chargePileBitmap;
	private boolean showPose = false;

	/**
	 * The four shapes are registered in the order charging pile, ring, marker, pose. poseBitmap is
	 * kept because setSweeperPose later sizes the pose icon from its width.
	 */
	public void initMarkers(Context context, Bitmap chargePileBitmap) {
		this.blueMarkerIcon = this.loadBitmap(context, R.drawable.icon_sweeper_current_position_blue_v2);
		this.markerIcon = this.loadBitmap(context, R.drawable.icon_sweeper_current_position_v2);
		Bitmap pose = this.loadBitmap(context, R.drawable.icon_sweeper_pose);
		this.poseBitmap = pose;
		this.chargePileBitmap = chargePileBitmap;
		this.poseShape = new ImageShape(pose);
		this.chargePileShape = new ImageShape(this.chargePileBitmap);
		this.sweeperShape = new ImageShape(this.blueMarkerIcon);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.rgb(253, 163, 238));
		this.trailShape = new TrailShape(0.0F, 0.0F, 0.0F, paint);
		this.pathShape = new PathTrailShape();
		this.pathShape.setColor(this.getStyle().getPathColor());
		this.pathShape.setStrokeWidth(DensityUtil.dp2px(context, 1.5F));
		this.pathShape.setClosed(false);
		this.chargePileShape.setShown(false);
		this.trailShape.setShown(false);
		this.sweeperShape.setShown(false);
		this.poseShape.setShown(false);
		this.replaceShapes(Arrays.asList(new MapShape[]{this.chargePileShape, this.trailShape, this.sweeperShape, this.poseShape}));
	}

	/**
	 * Setting a position also makes the pile visible.
	 */
	public void setChargingPilePos(float x, float y) {
		Logger.debug("setChargingPilePos(x=" + x + ", y=" + y + ")");
		this.chargePileShape.setX(x);
		this.chargePileShape.setY(y);
		this.chargePileShape.setShown(true);
	}

	/**
	 * Active gives the pink ring and the standard marker icon; inactive gives the blue ring and
	 * the blue marker icon.
	 */
	public void setSweeperActive(boolean active) {
		if (active) {
			this.trailShape.setColor(Color.rgb(253, 163, 238));
			this.sweeperShape.setBitmap(this.markerIcon);
		} else {
			this.trailShape.setColor(Color.rgb(83, 184, 255));
			this.sweeperShape.setBitmap(this.blueMarkerIcon);
		}

	}

	/**
	 * The ring grows while it fades. For example, radius 20 with progress 0.25 gives radius 5 and
	 * alpha (int)(0.75 × 255) = 191; at progress 1 the ring is at full radius with alpha 0.
	 */
	public void setTrailProgress(float radius, float progress) {
		this.trailShape.setRadius(radius * progress);
		this.trailShape.setAlpha((int) ((1.0F - progress) * 255.0F));
	}

	/**
	 * The ring is centred on the marker so that both move together.
	 */
	public void setSweeperPos(float x, float y) {
		Logger.debug("setSweeperPos(x=" + x + ", y=" + y + ") mShowSweeperPose=" + this.showPose);
		if (!this.showPose) {
			this.sweeperShape.setX(x);
			this.sweeperShape.setY(y);
			this.trailShape.setCenterX(x);
			this.trailShape.setCenterY(y);
			this.sweeperShape.setShown(true);
			this.trailShape.setShown(true);
		}

	}

	/**
	 * The icon size is 0.72 times the bitmap width; for example, a bitmap 100 pixels wide gives a
	 * size of 72.
	 */
	public void setSweeperPose(float x, float y, float angle) {
		Logger.debug("setSweeperPose(x=" + x + ", y=" + y + ", angle=" + angle + ") mShowSweeperPose=" + this.showPose);
		if (this.showPose) {
			this.poseShape.setX(x);
			this.poseShape.setY(y);
			this.poseShape.setRotation(angle);
			this.poseShape.setSize(this.poseBitmap.getWidth() * 0.72F);
			this.poseShape.setShown(true);
		}

	}

	private Bitmap loadBitmap(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * Returns a new PointF on each call, built from the pile shape's current coordinates.
	 */
	public PointF getChargingPilePos() {
		return new PointF(this.chargePileShape.getX(), this.chargePileShape.getY());
	}

	public float[] getTrailPoints() {
		return this.trailShape.getPoints();
	}

	public boolean isChargingPileVisible() {
		return this.chargePileShape.isShown();
	}

	public void setShowPose(boolean show) {
		this.showPose = show;
	}

	public void setChargingPileVisible(boolean visible) {
		this.chargePileShape.setShown(visible);
	}
}
