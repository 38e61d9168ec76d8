/*
 * Shows question icons over carpet shapes. filterShapes removes, in place from the caller's list,
 * every PointIconShape whose id is not selected. It gives each kept icon the question bitmap and
 * then installs the list as this layer's shapes.
 */
package app.carpet;

import android.graphics.Bitmap;

import com.qihoo.smarthome.sweeper.map.shape.MapShape;

import app.sweeper.overlay.PointIconShape;
import app.sweeper.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CarpetQuestionLayer extends ShapeLayer {
	protected List<Integer> selectedIds = null;
	private Bitmap questionBitmap;

	// Drops icon shapes whose id is not selected from the given list, then shows the rest
	public void filterShapes(List<MapShape> shapes) {
		// With no selection set, an empty list is used, so every icon is removed.
		if (this.selectedIds == null) {
			this.selectedIds = new ArrayList<>();
		}

		if (shapes != null) {
			Logger.debug("CarpetQuestionLayer  shapeList=" + shapes);
			Iterator<MapShape> iterator = shapes.iterator();

			while (iterator.hasNext()) {
				MapShape shape = iterator.next();
				// Shapes that are not icons stay in the list unchanged.
				if (shape instanceof PointIconShape) {
					PointIconShape iconShape = (PointIconShape) shape;
					if (!this.selectedIds.contains(iconShape.getId())) {
						iterator.remove();
					} else {
						iconShape.setIcon(this.questionBitmap);
					}
				}
			}

			this.replaceShapes(shapes);
		}

	}

	public void setQuestionBitmap(Bitmap bitmap) {
		this.questionBitmap = bitmap;
	}

	public void setSelectedIds(List<Integer> ids) {
		this.selectedIds = ids;
	}
}
