/*
 * Builds the rectangular clip area on the map. Only areas whose active value is "clipmap" and
 * whose tag is "clip_rect" become rect overlays; any other area yields null. addClipRect creates
 * such an area and adds its shape. clipType and clipEnabled are read at build time, so set them
 * before adding.
 */
package app.carpet;

import android.text.TextUtils;

import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.sweeper.entity.SweepArea;
import com.qihoo.smarthome.sweeper.map.shape.MapShape;

import app.sweeper.overlay.RectAreaOverlay;
import app.settings.SweeperPrefs;
import app.sweeper.Logger;

import java.util.List;

public class ClipMapLayer extends SweepAreaLayer {

	/**
	 * Used as the overlay's fill color value.
	 */
	public int clipType = 0;
	public boolean clipEnabled = false;

	@Override
	protected MapShape buildShape(SweepArea area) {
		if (area == null) {
			return null;
		} else {
			RectAreaOverlay overlay;
			if (TextUtils.equals(area.getActive(), "clipmap") && TextUtils.equals(area.getTag(), "clip_rect")) {
				overlay = new RectAreaOverlay(area.getRectF(), area, this.getBitmap());
				overlay.setEditable(this.isEditable());
				overlay.setUnitIndex(SweeperPrefs.getUnitIndex(SweeperApplication.getInstance()));
				overlay.setBorderColor(this.getStyle().getClipBorderColor());
				overlay.setLabelColor(this.getStyle().getClipLabelColor());
				int type = this.clipType;
				// 0 falls back to the map's default
				if (type == 0) {
					type = this.getStyle().getClipFillColor();
				}

				overlay.setFillColor(type);
				overlay.setClipEnabled(this.clipEnabled);
				overlay.setClipMode(true);
			} else {
				overlay = null;
			}

			return overlay;
		}
	}

	/**
	 * Adds a rect only when the layer has no shapes yet, so repeated calls add at most one.
	 */
	public void addClipAreaIfEmpty(int x, int y) {
		List<MapShape> shapes = this.getShapes();
		if (shapes == null || shapes.size() == 0) {
			this.addClipRect(x, y);
		}

	}

	public void addClipRect(int x, int y) {
		SweepArea area = this.createRectArea(x, y, "clipmap", "all");
		if (area != null) {
			// The tag must be set before createShapeFromArea, because buildShape returns null for
			// an area without "clip_rect".
			area.setTag("clip_rect");
			area.setCacheType("cacheTypeAdd");
			area.setForbidType("all");
			MapShape shape = this.createShapeFromArea(area);
			Logger.debug("addNewData shape=" + shape + "  size=" + this.getShapes());
		}

	}

	public void setClipType(int type) {
		this.clipType = type;
	}

	public void setClipEnabled(boolean enabled) {
		this.clipEnabled = enabled;
	}
}
