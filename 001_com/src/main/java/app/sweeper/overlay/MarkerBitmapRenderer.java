/*
 * Renders a marker badge into an off-screen bitmap and then draws that bitmap centred on a screen
 * point at a given scale. The badge has a rounded background, an optional dashed border, an
 * optional number circle, the label, and up to three icons. draw builds the bitmap only when none
 * is cached, so callers must call invalidate(true) after any change that alters the image. setDark
 * only stores a flag that the next rebuild reads. renderBadge rewrites colours and sizes on the
 * shared paint fields on every rebuild, and getBounds returns the screen rectangle from the last
 * draw that had a bitmap.
 */
package app.sweeper.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.Locale;

public class MarkerBitmapRenderer {

	private TextPaint labelPaint, numberPaint;
	private Paint fillPaint;
	private Paint backgroundPaint;
	/**
	 * Reused by every draw until invalidate recycles it; null means the next draw rebuilds it.
	 */
	private Bitmap cachedBitmap;
	/**
	 * The same instance is updated on each draw and returned by getBounds, so a caller holding it
	 * sees later updates.
	 */
	private RectF bounds = new RectF();
	private boolean dark;
	private Matrix matrix = new Matrix();
	private Paint bitmapPaint;
	private Paint strokePaint;
	private String numberText;
	private PaintFlagsDrawFilter drawFilter;

	public MarkerBitmapRenderer() {
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);
		labelPaint = new TextPaint();
		labelPaint.setAntiAlias(true);
		labelPaint.setTextAlign(Paint.Align.LEFT);
		numberPaint = new TextPaint();
		numberPaint.setAntiAlias(true);
		numberPaint.setTextAlign(Paint.Align.CENTER);
		numberPaint.setColor(Color.WHITE);
		backgroundPaint = new Paint();
		backgroundPaint.setStyle(Paint.Style.FILL);
		strokePaint = new Paint();
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(2);
		// The border is dashed, 8 px drawn and 6 px skipped.
		PathEffect effect = new DashPathEffect(new float[]{8, 6}, 0);
		strokePaint.setPathEffect(effect);
		// This filter clears no flags and adds bitmap filtering and antialiasing to every canvas
		// it is set on.
		drawFilter = new PaintFlagsDrawFilter(0,
				Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
	}

	/**
	 * Returns null for a null or empty label; draw then caches null, draws nothing and tries again
	 * on the next call.
	 */
	private Bitmap renderBadge(
			String label, float textSize,
			int number, float numberTextSize,
			boolean selected, boolean dark, boolean numbered,
			Bitmap[] leftIcons, Bitmap[] centerIcons, Bitmap[] rightIcons) {
		if (TextUtils.isEmpty(label)) {
			return null;
		}
		numberText = String.format(Locale.getDefault(), "%d", number);
		// -1, the default number in TextMarkerShape, is shown as a check mark instead of digits.
		if (number == -1) {
			numberText = "√";
		}
		// Only the dark-and-selected case gets an opaque background with black text and border;
		// every other combination uses the alternate colours at alpha 63 of 255.
		if (dark && selected) {
			labelPaint.setColor(Color.BLACK);
			backgroundPaint.setColor(Color.WHITE);
			backgroundPaint.setAlpha(255);
			strokePaint.setColor(Color.BLACK);
		} else {
			labelPaint.setColor(Color.parseColor("#ffffff"));
			backgroundPaint.setColor(Color.parseColor("#2A172C"));
			backgroundPaint.setAlpha(63);
			strokePaint.setColor(Color.WHITE);
		}
		fillPaint.setColor(selected ? Color.parseColor("#7242FF") : Color.parseColor("#D8D8D8"));
		labelPaint.setTextSize(textSize);
		numberPaint.setTextSize(numberTextSize);
		// The label is cut with a trailing ellipsis so it fits within 660 px at the current text
		// size.
		String text = TextUtils.ellipsize(label, labelPaint, 660, TextUtils.TruncateAt.END).toString();
		Rect rect = new Rect();
		labelPaint.getTextBounds(text, 0, text.length(), rect);
		// A height of at least 70 fits the number circle (centre 35, radius 31) and the 60 px
		// icons.
		int height = Math.max(70, rect.height());
		int x, padding = 30, textStart = 0;
		if (dark) {
			// leave room for the number circle on the left
			textStart = 80;
			padding = 10;
			// Width example: dark, label 200 px wide, two icons gives 90+200+30 = 320, +10 = 330,
			// +120 = 450; light with the same label is 200+30+30+10 = 270 before icons.
			x = 90 + rect.width() + 30;
		} else {
			x = rect.width() + 30 + 30;
		}
		x += 10;
		Bitmap leftBitmap = pickBitmap(leftIcons, selected);
		Bitmap centerBitmap = pickBitmap(centerIcons, selected);
		Bitmap rightBitmap = pickBitmap(rightIcons, selected);
		if (leftBitmap != null) {
			x += 60;
		}
		if (centerBitmap != null) {
			x += 60;
		}
		if (rightBitmap != null) {
			x += 60;
		}
		Bitmap bitmap = Bitmap.createBitmap(x, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		RectF rectF = new RectF(0, 0, x, height);
		canvas.drawRoundRect(rectF, 35, 35, backgroundPaint);
		if (numbered) {
			canvas.drawRoundRect(rectF, 35, 35, strokePaint);
		}
		if (dark) {
			canvas.drawCircle(35, 35, 31, fillPaint);
			canvas.drawText(numberText, 35, centerTextY(numberPaint, height), numberPaint);
		}
		// The label starts at x 90 when dark (80+10) and at 30 otherwise.
		textStart += padding;
		canvas.drawText(text, textStart, centerTextY(labelPaint, height), labelPaint);
		textStart += rect.width();
		// Icons start 10 px after the end of the label.
		textStart += 10;
		// Icons are 60x60 and centred vertically; at height 70 the top is 5.
		int top = (height - 60) / 2;
		Paint paint = new Paint();
		paint.setFilterBitmap(true);
		canvas.setDrawFilter(drawFilter);
		if (leftBitmap != null) {
			canvas.drawBitmap(leftBitmap,
					new Rect(0, 0, leftBitmap.getWidth(), leftBitmap.getHeight()),
					new Rect(textStart, top, textStart += 60, top + 60), paint);
		}
		if (centerBitmap != null) {
			canvas.drawBitmap(centerBitmap,
					new Rect(0, 0, centerBitmap.getWidth(), centerBitmap.getHeight()),
					new Rect(textStart, top, textStart += 60, top + 60), paint);
		}
		if (rightBitmap != null) {
			canvas.drawBitmap(rightBitmap,
					new Rect(0, 0, rightBitmap.getWidth(), rightBitmap.getHeight()),
					new Rect(textStart, top, textStart += 60, top + 60), paint);
		}
		return bitmap;
	}

	/**
	 * Expects a pair of normal and selected images; null or any other length gives no icon and
	 * reserves no width.
	 */
	private Bitmap pickBitmap(Bitmap[] bitmaps, boolean selected) {
		if (bitmaps != null && bitmaps.length == 2) {
			return selected ? bitmaps[1] : bitmaps[0];
		}
		return null;
	}

	/**
	 * Gives the baseline that centres the text box; top is negative. With height 70, top -30 and
	 * bottom 8, (70-8-30)/2+30 = 46, so the text spans 16..54 around centre 35.
	 */
	private static int centerTextY(TextPaint paint, int height) {
		Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
		return (height - fmi.bottom + fmi.top) / 2 - fmi.top;
	}

	/**
	 * When a bitmap is cached, label, number, sizes, flags and icons are ignored; they only matter
	 * on a rebuild.
	 */
	public void draw(Canvas canvas, float x, float y, String label,
					 float textSize, int number, float numberFontSize,
					 boolean selected, boolean numbered, float scale,
					 Bitmap[] leftIcons, Bitmap[] centerIcons, Bitmap[] rightIcons) {
		if (cachedBitmap == null) {
			cachedBitmap = renderBadge(label, textSize, number, numberFontSize, selected,
					dark, numbered, leftIcons, centerIcons, rightIcons);
		}
		if (cachedBitmap != null) {
			// Moves the bitmap centre to the origin, scales about it, then moves it to (x, y). For
			// a 200x70 bitmap at scale 0.5 drawn at (100,100), bounds become
			// (50,82.5)-(150,117.5).
			matrix.setTranslate(-cachedBitmap.getWidth() / 2f, -cachedBitmap.getHeight() / 2f);
			matrix.postScale(scale, scale);
			matrix.postTranslate(x, y);
			matrix.mapRect(bounds, new RectF(0, 0, cachedBitmap.getWidth(), cachedBitmap.getHeight()));
			if (bitmapPaint == null) {
				bitmapPaint = new Paint();
				bitmapPaint.setAntiAlias(true);
				bitmapPaint.setFilterBitmap(true);
			}
			canvas.setDrawFilter(drawFilter);
			canvas.drawBitmap(cachedBitmap, matrix, bitmapPaint);
		}
	}

	/**
	 * Does nothing when passed false, so callers can pass whether a value changed; after a recycle
	 * the next draw rebuilds.
	 */
	public void invalidate(boolean invalidate) {
		if (invalidate && cachedBitmap != null) {
			Bitmap old = cachedBitmap;
			cachedBitmap = null;
			if (!old.isRecycled()) {
				old.recycle();
			}
		}
	}

	public RectF getBounds() {
		return bounds;
	}

	public void setDark(boolean dark) {
		this.dark = dark;
	}
}
