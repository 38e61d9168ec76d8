/*
 * Builds a closed Android Path through a polygon's points in list order; a null or empty list
 * yields an empty Path.
 */
package app.geometry;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.List;

public class PathUtils {
    public static Path buildPolygonPath(List<PointF> polygonPoints) {
        Path path = new Path();
        if (polygonPoints == null || polygonPoints.size() == 0) {
            return path;
        }
        PointF startPoint = polygonPoints.get(0);
        path.moveTo(startPoint.x, startPoint.y);
        for (int i = 1; i < polygonPoints.size(); ++i) {
            PointF newPoint = polygonPoints.get(i);
            path.lineTo(newPoint.x, newPoint.y);
        }
        // close() adds the edge from the last point back to the first, so the list need not repeat
        // its start point.
        path.close();
        return path;
    }
}
