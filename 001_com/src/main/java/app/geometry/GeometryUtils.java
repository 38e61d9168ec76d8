/*
 * Plane-geometry helpers over Android graphics types: point-to-segment distance, undoing a
 * scale-plus-translate Matrix on points, rectangles and coordinate arrays, polygon centroid and
 * point-in-polygon tests, and small conversions. Every method is static and the class holds no
 * state. The inverse-map methods share one approach: they read the translation by mapping the
 * origin, and the x and y scale from the matrix values at indices 0 and 4.
 */
package app.geometry;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

public class GeometryUtils {
    /**
     * Returns the distance from the point (x2,y2), passed last, to the segment (x,y)-(x1,y1). If
     * the foot of the perpendicular falls outside the segment, it uses the distance to the nearest
     * endpoint. The height comes from Heron's formula. Example: distanceToLine(-1,0, 1,0, 0,1), the
     * point (0,1) and the segment (-1,0)-(1,0): c=2, a=b=√2, area s=1, and the height 2s/c is 1.
     */
    public static float distanceToLine(float x, float y, float x1, float y1, float x2, float y2) {
        final float a = distance(x1, y1, x2, y2);
        // Distances below 0.00001 count as zero. Here the point sits on the (x1,y1) end, so the
        // distance is 0.
        if (a <= 0.00001) {
            return 0;
        }
        final float b = distance(x, y, x2, y2);
        // The point coincides with the (x,y) end.
        if (b <= 0.00001) {
            return 0;
        }
        final float c = distance(x, y, x1, y1);
        // A zero-length segment is a single point, so the distance is just a.
        if (c <= 0.00001) {
            return a;
        }
        // When the angle at the (x,y) end is 90° or more, the nearest point is (x,y).
        if (a * a >= b * b + c * c) {
            return b;
        }
        // This is the same test at the (x1,y1) end: an angle of 90° or more there makes that
        // endpoint the nearest.
        if (b * b >= a * a + c * c) {
            return a;
        }
        // l is Heron's semi-perimeter. Reaching here means both end angles are acute, so the foot
        // of the perpendicular lies on the segment.
        final float l = (a + b + c) / 2;
        final float s = (float)Math.sqrt(l * (l - a) * (l - b) * (l - c));
        return 2 * s / c;
    }

    /**
     * The result is a true inverse only when m holds nothing but scale and translation. Example:
     * with scale 2 and translate (10,20), p=(14,26) gives ((14-10)/2, (26-20)/2) = (2,3). A zero
     * scale yields an infinite or NaN coordinate.
     */
    public static PointF inverseMapPoint (Matrix m, PointF p) {
        float [] a = new float[]{0,0};
        m.mapPoints(a);
        final float dx = p.x-a[0];
        final float dy = p.y-a[1];
        float[] b = new float[9];
        m.getValues(b);
        return new PointF(dx / b[0], dy / b[4]);
    }

    /**
     * Applies the same scale-and-translate inverse as inverseMapPoint to the left/top corner and
     * the right/bottom corner of r.
     */
    public static RectF inverseMapRect (Matrix m, RectF r) {
        float [] a = new float[]{0,0};
        m.mapPoints(a);
        final float x1 = r.left - a[0];
        final float y1 = r.top - a[1];
        final float x2 = r.right - a[0];
        final float y2 = r.bottom - a[1];
        float[] b = new float[9];
        m.getValues(b);
        return new RectF(x1 / b[0],y1 / b[4], x2 / b[0], y2 / b[4]);
    }

    //p[0] - x p[1] - y
    public static float[] inverseMapCoordPair(Matrix m, float[] p) {
        float [] a = new float[]{0,0};
        m.mapPoints(a);
        final float dx = p[0]-a[0];
        final float dy = p[1]-a[1];
        float[] b = new float[9];
        m.getValues(b);
        return new float[]{dx / b[0], dy / b[4]};
    }

    //a[0] - x1 a[1] - y1 a[2] - x2 a[3] - y2 ...
    public static float[] inverseMapCoords(Matrix m, float[] a) {
        float [] b = new float[a.length];
        float [] c = new float[]{0,0};
        m.mapPoints(c);
        float dx = 0;
        float dy = 0;
        final float[] d = new float[9];
        for (int i = 0; i < a.length; ++i) {
            // Even indices hold x and odd indices hold y. A pair is written only once its y is
            // read, so an odd-length array leaves its last slot at 0.
            if (i % 2 == 0) {
                //x
                dx = a[i] - c[0];
            } else {
                //y
                dy = a[i] - c[1];
                m.getValues(d);
                b[i-1] = dx / d[0];
                b[i] = dy / d[4];
            }
        }
        return b;
    }

    /**
     * Computes the shoelace centroid. Each edge from point i-1 to point i adds a signed triangle
     * area a with the origin, and the centroid is the area-weighted mean of those triangles'
     * centroids. The sign flips with winding order but cancels in the final division. Example: the
     * square (0,0),(2,0),(2,2),(0,2) sums area to -4 and gives (1,1). An empty list or zero area
     * divides by zero, giving NaN or infinity.
     */
    public static PointF polygonCentroid(List<PointF> points) {
        Float centroidX = 0.0f;
        Float centroidY = 0.0f;
        Float area = 0.0f;
        // On the last pass, i % size wraps to 0, closing the polygon with the edge from the last
        // point back to the first.
        for (int i = 1; i <= points.size(); i++) {
            float x = points.get(i % points.size()).x;
            float y = points.get(i % points.size()).y;
            float x1 = points.get(i - 1).x;
            float y1 = points.get(i - 1).y;
            float a = (x*y1 - y*x1) / 2;
            area += a;
            centroidX += (x + x1)*a / 3;
            centroidY += a*(y+y1) / 3;
        }

        centroidX /= area;
        centroidY /= area;
        return new PointF(centroidX, centroidY);
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        final double dx = Math.abs(x1-x2);
        final double dy = Math.abs(y1-y2);
        return (float)Math.sqrt(dx*dx+dy*dy);
    }

    public static PointF bottomCenter(RectF r) {
        return r == null ? null : new PointF((r.left + r.right) / 2.0f, r.bottom);
    }

    public static PointF center(RectF r) {
        return r == null ? null :new PointF((r.left + r.right) / 2.0f, (r.top + r.bottom) / 2.0f);
    }

    /**
     * Tests against an axis-aligned square of half-width radius, not a circle, so diagonal points
     * up to radius·√2 away count. RectF.contains includes the left and top edges but excludes the
     * right and bottom ones, and is false for a zero or negative radius.
     */
    public static boolean isNear(float x, float y, float radius, float x2, float y2) {
        return new RectF(x-radius, y-radius, x+radius, y+radius).contains(x2, y2);
    }

    /**
     * Uses even-odd ray casting: it counts the polygon edges crossed by the horizontal ray running
     * left from point, and an odd count means inside. A point exactly on an edge may land either
     * way.
     */
    public static boolean isPointInPolygon(PointF point,
                                           List<PointF>    polygon) {
        if (polygon.size() < 3) return false;

        boolean oddTransitions = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            final PointF pi = polygon.get(i);
            final PointF pj = polygon.get(j);
            // An edge counts only when one end is strictly below point.y and the other is at or
            // above it. This counts a vertex on the ray once and skips horizontal edges, which
            // keeps the divisor on the next line nonzero.
            if ((pi.y < point.y) && (pj.y >= point.y)
                    || (pj.y < point.y) && (pi.y >= point.y)) {
                if (pi.x + (point.y - pi.y) / (pj.y - pi.y) * (pj.x - pi.x) < point.x) {
                    oddTransitions = !oddTransitions;
                }
            }
        }
        return oddTransitions;
    }

    public static void pointsToFloats(float[] floats, List<PointF> points) {
        // Fills floats in place as x,y pairs. A null argument, or a length other than twice the
        // point count, leaves floats untouched.
        if (floats == null || points == null || floats.length != points.size() * 2) return;

        int idx = 0;

        for (int i = 0; i < points.size(); ++i) {
            floats[idx++] = points.get(i).x;
            floats[idx++] = points.get(i).y;
        }
    }

    /**
     * Maps the single (x,y) pair held in src through m into a new two-element array.
     */
    public static float[] mapCoords(Matrix m, float[] src) {
        float[] result = new float[2];
        m.mapPoints(result, src);
        return result;
    }

    public static float pointDistance(PointF a, PointF b) {
        return distance(a.x, a.y, b.x, b.y);
    }
}
