/*
 * Builds and manages the textured carpet overlays on the sweeper map. buildShape turns each
 * carpet-tagged SweepArea into a polygon, circle or rect overlay, and the layer's public methods
 * read those overlays back as markers, deep-copied areas or ids. Four pieces of state are applied
 * to every overlay: carpetStatus (which texture and which style colors), showFill, showOutline and
 * hiddenAreaIds. New shapes read them at build time, and the setters push changes to shapes that
 * already exist. Textures must be set before the first build for shapes to get a shader, and new
 * areas can only be added once an area source is set.
 */
package app.carpet;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.PointF;
import android.graphics.Shader;
import android.text.TextUtils;

import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.sweeper.entity.SweepArea;
import com.qihoo.smarthome.sweeper.map.shape.BaseShape;
import com.qihoo.smarthome.sweeper.map.shape.MapShape;

import app.sweeper.overlay.CircleHighlightShape;
import app.sweeper.overlay.CircleAreaOverlay;
import app.sweeper.overlay.PolygonShape;
import app.sweeper.overlay.PolygonAreaOverlay;
import app.sweeper.overlay.RectShape;
import app.sweeper.overlay.RectAreaOverlay;
import app.settings.SweeperPrefs;
import app.sweeper.Logger;
import app.sweeper.ObjectCopier;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CarpetAreaLayer extends SweepAreaLayer {

	/**
	 * Creates the area data for addRectArea and addPolyArea; while it is null, both return null.
	 */
	private SweepAreaLayer2 areaSource;
	/**
	 * Receives the markers of the built shapes after a non-editable load.
	 */
	private CarpetQuestionLayer questionLayer;
	/**
	 * Indexed by carpetStatus; a status at or past the array length leaves the current shader in
	 * place.
	 */
	private Bitmap[] carpetTextures;
	/**
	 * A value of 1 selects the style's secondary carpet colors; any other value, including the
	 * default 0, selects the primary ones.
	 */
	private int carpetStatus;
	/**
	 * One shader shared by every overlay. It is created lazily in buildShape and replaced only by
	 * setCarpetStatus.
	 */
	private BitmapShader textureShader;
	/**
	 * Last value applied by setAnimating, so repeated calls with the same value do nothing.
	 */
	private boolean animating;
	/**
	 * Ids whose shapes are hidden; buildShape reads it, so hidden areas stay hidden when shapes
	 * are rebuilt.
	 */
	private List<Integer> hiddenAreaIds;
	private boolean showOutline;
	private boolean showFill;

	/**
	 * Fill and outline are on by default, and no area starts hidden.
	 */
	public CarpetAreaLayer() {
		showFill = true;
		showOutline = true;
		hiddenAreaIds = new ArrayList();
	}

	@Override
	public List<SweepArea> getAreas() {
		// Sets the mode in place on carpet areas in the list returned by the base class: a
		// large-zone area gets mode_big_carpet and any other carpet area gets mode_tiny_carpet.
		// Areas with other tags keep their mode.
		List<SweepArea> areas = super.getAreas();
		if (areas != null) {
			for (int i = 0; i < areas.size(); ++i) {
				SweepArea area = areas.get(i);
				if (TextUtils.equals(area.getTag(), "tag_carpet") || TextUtils.equals(area.getTag(), "tag_carpet_auto")) {
					String mode;
					if (area.getLargeZoneArea()) {
						mode = "mode_big_carpet";
					} else {
						mode = "mode_tiny_carpet";
					}

					area.setMode(mode);
				}
			}
		}

		return areas;
	}

	@Override
	public void loadSweepAreas(List<SweepArea> areas) {
		// Only in non-editable mode does the question layer get the markers. getShapeList builds a
		// fresh list, so the icons that filterShapes removes are taken only from that copy, not
		// from this layer's shapes.
		super.loadSweepAreas(areas);
		if (!this.isEditable()) {
			if (this.questionLayer != null) {
				this.questionLayer.filterShapes(this.getShapeList());
			}
		}
	}

	// Only carpet-tagged polygon, circle and four-vertex rect areas produce a shape
	@Override
	protected MapShape buildShape(SweepArea area) {
		if (area == null) {
			return null;
		} else {
			Logger.verbose("CarpetAreaLayer  sweepAreaToShape(sweepArea=" + area + ")");
			// The shader is made on the first build that finds textures for the current status.
			// REPEAT tiles the bitmap in both directions across the shape. Without textures, each
			// shape gets a null shader.
			if (this.textureShader == null && this.carpetTextures != null && this.carpetTextures.length > this.carpetStatus) {
				Shader.TileMode tileMode = Shader.TileMode.REPEAT;
				this.textureShader = new BitmapShader(this.carpetTextures[this.carpetStatus], tileMode, tileMode);
			}

			// The active value picks the geometry. For example, active "depth" with tag
			// "tag_carpet_auto" and three vertices matches none of the three branches and yields
			// null.
			if ((TextUtils.equals(area.getActive(), "normal_poly") || TextUtils.equals(area.getActive(), "depth_poly")) && (TextUtils.equals(area.getTag(), "tag_carpet") || TextUtils.equals(area.getTag(), "tag_carpet_auto"))) {
				// Polygon shapes take their visibility from hiddenAreaIds, like circles and
				// rects, so a hidden polygon stays hidden after a rebuild.
				PolygonAreaOverlay polygonShape = new PolygonAreaOverlay(area.getPolygon(), area, this.getBitmap());
				polygonShape.setShader(this.textureShader);
				polygonShape.setShaderEnabled(this.showFill);
				polygonShape.setEditable(this.isEditable());
				// Polygon vertices are never made editable here, while the shape's own editable
				// flag follows the layer.
				polygonShape.setVertexEditable(false);
				polygonShape.setShowOutline(this.showOutline);
				polygonShape.setUnitIndex(SweeperPrefs.getUnitIndex(SweeperApplication.getInstance()));
				polygonShape.setBorderColor(this.getStyle().getCarpetBorderColor());
				polygonShape.setLabelColor(this.getStyle().getCarpetLabelColor());
				// The fill and carpet colors get the same value, and so do the stroke and carpet
				// border colors. Status 1 gives the secondary pair; status 0 or 2 gives the
				// primary pair.
				polygonShape.setFillColor(this.carpetStatus == 1 ? this.getStyle().getSecondaryCarpetFillColor() : this.getStyle().getCarpetFillColor());
				polygonShape.setStrokeColor(this.carpetStatus == 1 ? this.getStyle().getSecondaryCarpetStrokeColor() : this.getStyle().getCarpetStrokeColor());
				polygonShape.setCarpetColor(this.carpetStatus == 1 ? this.getStyle().getSecondaryCarpetFillColor() : this.getStyle().getCarpetFillColor());
				polygonShape.setCarpetBorderColor(this.carpetStatus == 1 ? this.getStyle().getSecondaryCarpetStrokeColor() : this.getStyle().getCarpetStrokeColor());
				polygonShape.setVisible(this.hiddenAreaIds == null || !this.hiddenAreaIds.contains(Integer.valueOf(area.getId())));
				return polygonShape;
			} else if ((TextUtils.equals(area.getActive(), "normal_circle") || TextUtils.equals(area.getActive(), "depth_circle")) && TextUtils.equals(area.getTag(), "tag_carpet") && area.getShapeCircle() != null) {
				CircleAreaOverlay circleShape = new CircleAreaOverlay(area.getShapeCircle(), area, this.getBitmap());
				circleShape.setShader(this.textureShader);
				circleShape.setShaderEnabled(this.showFill);
				circleShape.setEditable(this.isEditable());
				circleShape.setShowOutline(this.showOutline);
				circleShape.setUnitIndex(SweeperPrefs.getUnitIndex(SweeperApplication.getInstance()));
				circleShape.setBorderColor(this.getStyle().getCarpetBorderColor());
				circleShape.setLabelColor(this.getStyle().getCarpetLabelColor());
				circleShape.setFillColor(this.carpetStatus == 1 ? this.getStyle().getSecondaryCarpetFillColor() : this.getStyle().getCarpetFillColor());
				circleShape.setStrokeColor(this.carpetStatus == 1 ? this.getStyle().getSecondaryCarpetStrokeColor() : this.getStyle().getCarpetStrokeColor());
				circleShape.setCarpetColor(this.carpetStatus == 1 ? this.getStyle().getSecondaryCarpetFillColor() : this.getStyle().getCarpetFillColor());
				circleShape.setCarpetBorderColor(this.carpetStatus == 1 ? this.getStyle().getSecondaryCarpetStrokeColor() : this.getStyle().getCarpetStrokeColor());
				circleShape.setVisible(this.hiddenAreaIds == null || !this.hiddenAreaIds.contains(Integer.valueOf(area.getId())));
				return circleShape;
			} else if ((TextUtils.equals(area.getActive(), "normal") || TextUtils.equals(area.getActive(), "depth")) && (TextUtils.equals(area.getTag(), "tag_carpet") || TextUtils.equals(area.getTag(), "tag_carpet_auto")) && area.getVertexs() != null && area.getVertexs().size() == 4) {
				RectAreaOverlay rectShape = new RectAreaOverlay(area.getRectF(), area, this.getBitmap());
				rectShape.setShader(this.textureShader);
				rectShape.setShaderEnabled(this.showFill);
				rectShape.setEditable(this.isEditable());
				rectShape.setShowOutline(this.showOutline);
				rectShape.setUnitIndex(SweeperPrefs.getUnitIndex(SweeperApplication.getInstance()));
				rectShape.setBorderColor(this.getStyle().getCarpetBorderColor());
				rectShape.setLabelColor(this.getStyle().getCarpetLabelColor());
				rectShape.setFillColor(this.carpetStatus == 1 ? this.getStyle().getSecondaryCarpetFillColor() : this.getStyle().getCarpetFillColor());
				rectShape.setStrokeColor(this.carpetStatus == 1 ? this.getStyle().getSecondaryCarpetStrokeColor() : this.getStyle().getCarpetStrokeColor());
				rectShape.setCarpetColor(this.carpetStatus == 1 ? this.getStyle().getSecondaryCarpetFillColor() : this.getStyle().getCarpetFillColor());
				rectShape.setCarpetBorderColor(this.carpetStatus == 1 ? this.getStyle().getSecondaryCarpetStrokeColor() : this.getStyle().getCarpetStrokeColor());
				rectShape.setVisible(this.hiddenAreaIds == null || !this.hiddenAreaIds.contains(Integer.valueOf(area.getId())));
				return rectShape;
			} else {
				return null;
			}
		}
	}

	/**
	 * The area is built at (x, y) by the area source and then turned into a shape through
	 * createShapeFromArea. Returns null when there is no source or the source returns no area.
	 */
	public SweepArea addRectArea(int x, int y, String active, String type) {
		SweepArea area;
		if (this.areaSource != null) {
			area = this.areaSource.createSweepAreaData(x, y, active, type, false);
			if (area != null) {
				this.createShapeFromArea(area);
			}
		} else {
			area = null;
		}

		return area;
	}

	/**
	 * The room is stored on the area before its shape is built, so the shape's area carries it. A
	 * room of -1 keeps the polygon in the results of getSweepAreas.
	 */
	public SweepArea addPolyArea(List<PointF> points, int room, String active, String type) {
		SweepArea area = null;
		if (this.areaSource != null) {
			// The type argument is passed twice to addCustomArea.
			area = this.areaSource.addCustomArea(points, active, type, type);
			Logger.verbose("addPolyNewData sweepArea=" + area + ")");
			if (area != null) {
				area.setRelativeRoom(room);
				this.createShapeFromArea(area);
			}
		}

		return area;
	}

	/**
	 * Collects the marker of each overlay and skips shapes of any other kind. The result is a new
	 * list, so callers may remove items from it without touching this layer's shapes.
	 */
	public List<MapShape> getShapeList() {
		List<MapShape> markers = new ArrayList<>();
		Iterator<MapShape> iterator = this.getShapes().iterator();

		while (iterator.hasNext()) {
			MapShape shape = iterator.next();
			if (shape instanceof RectAreaOverlay) {
				markers.add(((RectAreaOverlay) shape).getMarker());
			} else if (shape instanceof CircleAreaOverlay) {
				markers.add(((CircleAreaOverlay) shape).getMarker());
			} else if (shape instanceof PolygonAreaOverlay) {
				markers.add(((PolygonAreaOverlay) shape).getMarker());
			}
		}

		return markers;
	}

	/**
	 * Rect and circle areas are always included; polygon areas are included only when their
	 * relative room is -1.
	 */
	public List<SweepArea> getSweepAreas() {
		List<SweepArea> areas = new ArrayList<>();
		Iterator<MapShape> iterator = this.getShapes().iterator();

		while (iterator.hasNext()) {
			MapShape shape = iterator.next();
			SweepArea area = null;
			if (shape instanceof RectAreaOverlay) {
				area = ((RectAreaOverlay) shape).getArea();
			} else if (shape instanceof CircleAreaOverlay) {
				area = ((CircleAreaOverlay) shape).getArea();
			} else if (shape instanceof PolygonAreaOverlay) {
				SweepArea polygonArea = ((PolygonAreaOverlay) shape).getAreaSynced();
				// polygon areas bound to a room are left out
				if (polygonArea != null && polygonArea.getRelativeRoom() == -1) {
					area = polygonArea;
				}
			}

			if (area != null) {
				// An area whose copy throws IOException or ClassNotFoundException is left out of
				// the result without any notice.
				try {
					// copies are returned so callers cannot change the shapes' areas
					areas.add(ObjectCopier.deepCopy(area));
				} catch (IOException | ClassNotFoundException e) {
				}
			}
		}

		return areas;
	}

	/**
	 * Copies of the areas of all carpet shapes, room-bound polygons included (getSweepAreas
	 * leaves those out): the carpets a carpet sweep covers and the rooms they are bound to.
	 */
	public List<SweepArea> getSelectedAreas() {
		List<SweepArea> areas = new ArrayList<>();
		for (MapShape shape : this.getShapes()) {
			SweepArea area = null;
			if (shape instanceof RectAreaOverlay) {
				area = ((RectAreaOverlay) shape).getArea();
			} else if (shape instanceof CircleAreaOverlay) {
				area = ((CircleAreaOverlay) shape).getArea();
			} else if (shape instanceof PolygonAreaOverlay) {
				area = ((PolygonAreaOverlay) shape).getAreaSynced();
			}
			if (area != null) {
				try {
					areas.add(ObjectCopier.deepCopy(area));
				} catch (IOException | ClassNotFoundException e) {
				}
			}
		}
		return areas;
	}

	/**
	 * Returns the id of the first overlay, in shape order, whose area has the given relative room,
	 * or -1 if none does. Passing -1 returns the first area not bound to a room, so a result of -1
	 * alone cannot tell you whether a match was found.
	 */
	public int getAreaIdByRoom(int room) {
		List<MapShape> shapes = this.getShapes();
		if (shapes != null && shapes.size() > 0) {
			SweepArea area = null;
			Iterator<MapShape> iterator = shapes.iterator();

			while (iterator.hasNext()) {
				MapShape shape = iterator.next();
				if (shape instanceof PolygonAreaOverlay) {
					area = ((PolygonAreaOverlay) shape).getAreaSynced();
				} else if (shape instanceof CircleAreaOverlay) {
					area = ((CircleAreaOverlay) shape).getArea();
				} else if (shape instanceof RectAreaOverlay) {
					area = ((RectAreaOverlay) shape).getArea();
				}

				if (area != null && area.getRelativeRoom() == room) {
					return area.getId();
				}
			}
		}

		return -1;
	}

	/**
	 * Removes only the first overlay whose area id matches, and returns false when none matches or
	 * the layer is empty. Returning right after removeShape means the iterator is never advanced
	 * over the changed list.
	 */
	public boolean removeAreaById(int id) {
		List<MapShape> shapes = this.getShapes();
		if (shapes != null && shapes.size() > 0) {
			SweepArea area = null;
			Iterator<MapShape> iterator = shapes.iterator();

			while (iterator.hasNext()) {
				MapShape shape = iterator.next();
				if (shape instanceof PolygonAreaOverlay) {
					area = ((PolygonAreaOverlay) shape).getAreaSynced();
				} else if (shape instanceof CircleAreaOverlay) {
					area = ((CircleAreaOverlay) shape).getArea();
				} else if (shape instanceof RectAreaOverlay) {
					area = ((RectAreaOverlay) shape).getArea();
				}

				if (area != null && area.getId() == id) {
					this.removeShape(shape);
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Only the list is emptied; shapes already hidden stay invisible until they are rebuilt.
	 * setHiddenById(id, false) cannot show them either, because their ids are no longer in the
	 * list.
	 */
	public void clearHiddenIds() {
		if (this.hiddenAreaIds != null) {
			this.hiddenAreaIds.clear();
		}

	}

	/**
	 * Does nothing when the status is unchanged. Example: with two textures, going from 0 to 1
	 * uses textures[1] and the secondary colors; going on to 3 keeps the textures[1] shader but
	 * switches to the primary colors.
	 */
	public void setCarpetStatus(int status) {
		Logger.debug("CarpetAreaLayer setCarpetStatus" + this.carpetStatus + status + ")");
		if (this.carpetStatus != status) {
			this.carpetStatus = status;
			if (this.carpetTextures != null && this.carpetTextures.length > status) {
				Shader.TileMode tileMode = Shader.TileMode.REPEAT;
				this.textureShader = new BitmapShader(this.carpetTextures[this.carpetStatus], tileMode, tileMode);
			}

			// Existing overlays get the new shader and colors and are refreshed; shapes built
			// later read them in buildShape.
			Iterator<MapShape> iterator = this.getShapes().iterator();

			while (iterator.hasNext()) {
				MapShape shape = iterator.next();
				if (shape instanceof PolygonAreaOverlay) {
					PolygonAreaOverlay polygonShape = (PolygonAreaOverlay) shape;
					polygonShape.setShader(this.textureShader);
					polygonShape.setFillColor(this.carpetStatus == 1 ? this.getStyle().getSecondaryCarpetFillColor() : this.getStyle().getCarpetFillColor());
					polygonShape.setStrokeColor(this.carpetStatus == 1 ? this.getStyle().getSecondaryCarpetStrokeColor() : this.getStyle().getCarpetStrokeColor());
					polygonShape.setCarpetColor(this.carpetStatus == 1 ? this.getStyle().getSecondaryCarpetFillColor() : this.getStyle().getCarpetFillColor());
					polygonShape.setCarpetBorderColor(this.carpetStatus == 1 ? this.getStyle().getSecondaryCarpetStrokeColor() : this.getStyle().getCarpetStrokeColor());
					polygonShape.refresh();
				} else if (shape instanceof CircleAreaOverlay) {
					CircleAreaOverlay circleShape = (CircleAreaOverlay) shape;
					circleShape.setShader(this.textureShader);
					circleShape.setFillColor(this.carpetStatus == 1 ? this.getStyle().getSecondaryCarpetFillColor() : this.getStyle().getCarpetFillColor());
					circleShape.setStrokeColor(this.carpetStatus == 1 ? this.getStyle().getSecondaryCarpetStrokeColor() : this.getStyle().getCarpetStrokeColor());
					circleShape.setCarpetColor(this.carpetStatus == 1 ? this.getStyle().getSecondaryCarpetFillColor() : this.getStyle().getCarpetFillColor());
					circleShape.setCarpetBorderColor(this.carpetStatus == 1 ? this.getStyle().getSecondaryCarpetStrokeColor() : this.getStyle().getCarpetStrokeColor());
					circleShape.refresh();
				} else if (shape instanceof RectAreaOverlay) {
					RectAreaOverlay rectShape = (RectAreaOverlay) shape;
					rectShape.setShader(this.textureShader);
					rectShape.setFillColor(this.carpetStatus == 1 ? this.getStyle().getSecondaryCarpetFillColor() : this.getStyle().getCarpetFillColor());
					rectShape.setStrokeColor(this.carpetStatus == 1 ? this.getStyle().getSecondaryCarpetStrokeColor() : this.getStyle().getCarpetStrokeColor());
					rectShape.setCarpetColor(this.carpetStatus == 1 ? this.getStyle().getSecondaryCarpetFillColor() : this.getStyle().getCarpetFillColor());
					rectShape.setCarpetBorderColor(this.carpetStatus == 1 ? this.getStyle().getSecondaryCarpetStrokeColor() : this.getStyle().getCarpetStrokeColor());
					rectShape.refresh();
				}
			}
		}

	}

	/**
	 * Only a change is applied. Every existing overlay is updated and refreshed, and later builds
	 * read the field.
	 */
	public void setShowOutline(boolean show) {
		if (this.showOutline != show) {
			this.showOutline = show;
			Iterator<MapShape> iterator = this.getShapes().iterator();

			while (iterator.hasNext()) {
				MapShape shape = iterator.next();
				if (shape instanceof PolygonAreaOverlay) {
					BaseShape polygonShape = (PolygonAreaOverlay) shape;
					polygonShape.setShowOutline(show);
					polygonShape.refresh();
				} else if (shape instanceof CircleAreaOverlay) {
					BaseShape circleShape = (CircleAreaOverlay) shape;
					circleShape.setShowOutline(show);
					circleShape.refresh();
				} else if (shape instanceof RectAreaOverlay) {
					BaseShape rectShape = (RectAreaOverlay) shape;
					rectShape.setShowOutline(show);
					rectShape.refresh();
				}
			}
		}

	}

	// hidden == false takes the id out of the hidden list, true puts it in
	public void setHiddenById(int id, boolean hidden) {
		List<MapShape> shapes = this.getShapes();
		if (shapes != null) {
			SweepArea area = null;
			Iterator<MapShape> iterator = shapes.iterator();

			while (iterator.hasNext()) {
				MapShape shape = iterator.next();
				RectAreaOverlay rectShape;
				PolygonAreaOverlay polygonShape;
				CircleAreaOverlay circleShape;
				if (shape instanceof PolygonAreaOverlay) {
					polygonShape = (PolygonAreaOverlay) shape;
					area = polygonShape.getAreaSynced();
					rectShape = null;
					circleShape = null;
				} else if (shape instanceof CircleAreaOverlay) {
					circleShape = (CircleAreaOverlay) shape;
					area = circleShape.getArea();
					rectShape = null;
					polygonShape = null;
				} else if (shape instanceof RectAreaOverlay) {
					rectShape = (RectAreaOverlay) shape;
					area = rectShape.getArea();
					polygonShape = null;
					circleShape = null;
				} else {
					circleShape = null;
					rectShape = null;
					polygonShape = null;
				}

				// The loop does not stop at a match, so every overlay with this id is updated,
				// while the id enters the hidden list only once.
				if (area != null && area.getId() == id) {
					if (this.hiddenAreaIds == null) {
						this.hiddenAreaIds = new ArrayList<>();
					}

					// The position is looked up first because remove(int) on a list of Integer
					// removes by position, not by value.
					int index = this.hiddenAreaIds.indexOf(id);
					if (!hidden) {
						if (index >= 0 && index < this.hiddenAreaIds.size()) {
							this.hiddenAreaIds.remove(index);
							if (circleShape != null) {
								circleShape.setVisible(true);
								circleShape.refresh();
							} else if (rectShape != null) {
								rectShape.setVisible(true);
								rectShape.refresh();
							} else if (polygonShape != null) {
								polygonShape.setVisible(true);
								polygonShape.refresh();
							}
						}
					} else if (index == -1) {
						this.hiddenAreaIds.add(Integer.valueOf(id));
						if (circleShape != null) {
							circleShape.setVisible(false);
							circleShape.refresh();
						} else if (rectShape != null) {
							rectShape.setVisible(false);
							rectShape.refresh();
						} else if (polygonShape != null) {
							polygonShape.setVisible(false);
							polygonShape.refresh();
						}
					}
				}
			}
		}
	}

	/**
	 * When the layer has no shapes, the call returns without recording the flag, so the same value
	 * applies in full once shapes exist.
	 */
	public void setAnimating(boolean animating) {
		List<MapShape> shapes = this.getShapes();
		if (shapes != null && shapes.size() > 0) {
			if (animating != this.animating) {
				this.animating = animating;

				for (int i = 0; i < shapes.size(); ++i) {
					MapShape shape = shapes.get(i);
					if (shape instanceof PolygonAreaOverlay) {
						PolygonShape polygonShape = (PolygonAreaOverlay) shape;
						polygonShape.setAnimated(animating);
						// Turning animation on restarts each shape's animation from the beginning.
						// Circles use pulsing and reset; polygons and rects use setAnimated and
						// resetAnimation.
						if (animating) {
							polygonShape.resetAnimation();
						}
					} else if (shape instanceof CircleAreaOverlay) {
						CircleHighlightShape circleShape = (CircleAreaOverlay) shape;
						circleShape.setPulsing(animating);
						if (animating) {
							circleShape.reset();
						}
					} else if (shape instanceof RectAreaOverlay) {
						RectShape rectShape = (RectAreaOverlay) shape;
						rectShape.setAnimated(animating);
						if (animating) {
							rectShape.resetAnimation();
						}
					}
				}
			}

		}
	}

	public int getCarpetStatus() {
		return this.carpetStatus;
	}

	/**
	 * No shader is made here. The textures take effect at the next build while no shader exists
	 * yet, or on a status change.
	 */
	public void setCarpetTextures(Bitmap[] textures) {
		this.carpetTextures = textures;
	}

	public void setQuestionLayer(CarpetQuestionLayer layer) {
		this.questionLayer = layer;
	}

	public void setAreaSource(SweepAreaLayer2 source) {
		this.areaSource = source;
	}
}
