/*
 * Map label anchored at a map point and drawn as a badge by its own MarkerBitmapRenderer. Setters
 * that change the image (number, label, numbered, highlighted, icon enabling, selection)
 * invalidate the cached bitmap, but only when the value really changes. Text sizes, icon arrays
 * and subtitle do not invalidate, so they show only after the next rebuild. getBounds reports a
 * zero-size rectangle at the anchor, while getRenderBounds gives the screen rectangle of the last
 * draw.
 */
package app.sweeper.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.qihoo.smarthome.sweeper.map.shape.BaseShape;

public class TextMarkerShape extends BaseShape {

	private String label;
	private String subtitle;
	private PointF position;
	/**
	 * -1 is drawn as a check mark rather than a number.
	 */
	private int number = -1;

	private float textSize = 32;
	private float numberTextSize = 24;

	private boolean highlighted, iconEnabled, numbered;

	/**
	 * Each array holds the normal image at index 0 and the selected one at index 1; the renderer
	 * ignores arrays of any other length.
	 */
	private Bitmap[] leftIcons = new Bitmap[2];
	private Bitmap[] centerIcons = new Bitmap[2];
	private Bitmap[] rightIcons = new Bitmap[2];

	private MarkerBitmapRenderer renderer = new MarkerBitmapRenderer();
	private RectF bounds = new RectF();
	private float[] screenPoint = new float[2];

	private int priority;
	private int rank;

	public TextMarkerShape(String label, PointF position) {
		this.label = label;
		this.position = position;
	}

	public void setNumber(int number) {
		// Invalidation runs before the assignment so the comparison still sees the old value.
		renderer.invalidate(this.number != number);
		this.number = number;
	}

	public void setLabel(String label) {
		renderer.invalidate(!TextUtils.equals(this.label, label));
		this.label = label;
	}

	public void setNumbered(boolean numbered) {
		renderer.invalidate(this.numbered != numbered);
		this.numbered = numbered;
	}

	public void setHighlighted(boolean highlighted) {
		// Highlighting turns on the renderer's dark layout, which adds the number circle and
		// shifts the label right.
		renderer.setDark(highlighted);
		renderer.invalidate(this.highlighted != highlighted);
		this.highlighted = highlighted;
	}

	@Override
	public RectF getBounds() {
		// The bounds are a point at the anchor and do not include the badge's size.
		bounds.set(position.x, position.y, position.x, position.y);
		return bounds;
	}

	public void setIconEnabled(boolean enabled) {
		renderer.invalidate(this.iconEnabled != enabled);
		this.iconEnabled = enabled;
	}

	@Override
	public void draw(Canvas canvas) {
		if (position != null) {
			screenPoint[0] = position.x;
			screenPoint[1] = position.y;
			mapPoints(screenPoint);
			// Badges shrink with zoom but never exceed full size: a shape scale of 0.05 gives 0.4,
			// and 0.125 or more gives 1.
			float scale = Math.min(1, Math.abs(8 * getScale()));
			if (iconEnabled) {
				renderer.draw(canvas, screenPoint[0], screenPoint[1], label, textSize,
						number, numberTextSize,
						isSelected(), numbered, scale,
						leftIcons, centerIcons, rightIcons);
			} else {
				// With icons disabled, nulls are passed so the badge reserves no icon space.
				renderer.draw(canvas, screenPoint[0], screenPoint[1], label, textSize, number, numberTextSize,
						isSelected(), numbered, scale, null, null, null);
			}
		}
	}

	@Override
	public void setSelected(boolean selected) {
		// Compared before super stores the new value, so the cache is dropped only on a real
		// change.
		renderer.invalidate(isSelected() != selected);
		super.setSelected(selected);
	}

	public int getRank() {
		return rank;
	}

	public int getPriority() {
		return priority;
	}

	public String getLabel() {
		return label;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public RectF getRenderBounds() {
		return renderer.getBounds();
	}

	public boolean isNumbered() {
		return numbered;
	}

	public void setRightIcons(Bitmap[] rightIcons) {
		this.rightIcons = rightIcons;
	}

	/** The id of the room this marker labels, kept as its rank (read back by the room shape's getFillColor). */
	public void setId(int id) {
		this.rank = id;
	}

	/**
	 * Shares its field with setId, so whichever is called last wins.
	 */
	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setNumberTextSize(float numberTextSize) {
		this.numberTextSize = numberTextSize;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setCenterIcons(Bitmap[] centerIcons) {
		this.centerIcons = centerIcons;
	}

	public void setLeftIcons(Bitmap[] leftIcons) {
		this.leftIcons = leftIcons;
	}
}
