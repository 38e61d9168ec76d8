/*
 * Draws a robot path as a stroked line, optionally over a wider translucent glow, or only a
 * sub-segment once getPointAt has filled one. setPath and setClosed re-measure the current path so
 * getLength and getPointAt match it. The parent's stroke and fill paints are reused as the line
 * and glow paints. A non-empty segment makes draw show only that segment, without the glow.
 */
package app.sweeper.overlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

import com.qihoo.smarthome.sweeper.map.shape.PathShape;

public class PathTrailShape extends PathShape {
	private static final int LINE_COLOR = Color.parseColor("#FFFFFF");
	private static final int GLOW_COLOR = Color.parseColor("#80FFFFFF");
	private Path segment = new Path();
	private PathMeasure measure = new PathMeasure();
	private float length = 0;
	private Paint linePaint;
	private Paint glowPaint;
	private boolean autoScale;
	/** Whether the path is measured as a closed loop (the closing segment counts in the length). */
	private boolean closed;
	/** The path display type the robot reports (showPathType): 0 the line alone, otherwise the line over its cleaned-width glow. */
	private int flags;

	public PathTrailShape() {
		super(new Path(), new Paint());
		initPaints();
	}

	/**
	 * The glow copies every line setting (round caps and joins, corner effect) and then changes
	 * only its colour, so it follows the same rounded shape.
	 */
	private void initPaints() {
		linePaint = getPaint();
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(LINE_COLOR);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
		// A corner radius of 20 rounds sharp turns between path points.
		CornerPathEffect corner = new CornerPathEffect(20);
		linePaint.setPathEffect(corner);
		linePaint.setStrokeWidth(5);
		glowPaint = getFillPaint();
		glowPaint.set(linePaint);
		glowPaint.setColor(GLOW_COLOR);
	}

	@Override
	public void setPath(Path path) {
		super.setPath(path);
		// Measures using the closed flag set so far; setClosed re-measures if the flag changes
		// later.
		measure.setPath(path, closed);
		length = measure.getLength();
	}

	/**
	 * Copies the stretch from..to into segment, starting with a moveTo. It returns the point at
	 * distance to-from along the whole measured path, counted from its start, with the distance
	 * clamped to 0..length.
	 */
	public PointF getPointAt(float from, float to) {
		segment.reset();
		measure.getSegment(from, to, segment, true);
		float[] pos = new float[2];
		measure.getPosTan(to - from, pos, null);
		return new PointF(pos[0], pos[1]);
	}

	@Override
	public void draw(Canvas canvas) {
		// Unless autoScale is on, both widths are reset on every draw through toPx, overriding
		// setStrokeWidth.
		if (!autoScale) {
			float lineWidth = toPx(25);
			linePaint.setStrokeWidth(lineWidth);
			glowPaint.setStrokeWidth(toPx(150));
		}
		// With no segment the full path is drawn; the glow is drawn first and only when flags is
		// non-zero, so the line lies on top.
		if (segment.isEmpty()) {
			if (flags != 0 && !path.isEmpty()) {
				path.transform(getTransformedPath(), transformedPath);
				canvas.drawPath(transformedPath, glowPaint);
			}
			super.draw(canvas);
		} else {
			segment.transform(getTransformedPath(), transformedPath);
			canvas.drawPath(transformedPath, getPaint());
		}
	}

	public float getLength() {
		return length;
	}

	public void setColor(int color) {
		linePaint.setColor(color);
	}

	public void setAutoScale(boolean autoScale) {
		this.autoScale = autoScale;
	}

	/**
	 * Only lasts with autoScale on, because draw otherwise overwrites the width.
	 */
	public void setStrokeWidth(int width) {
		linePaint.setStrokeWidth(width);
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
		measure.setPath(path, closed);
		length = measure.getLength();
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public int getFlags() {
		return flags;
	}
}
