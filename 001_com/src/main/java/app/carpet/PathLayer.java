/*
 * Keeps one path shape as the layer's only shape and rebuilds its Path from float-array positions
 * through NativeHelper.buildTrailPath, passing 10.0 and the smoothing flag. initShapes must run
 * first, because it creates the shape, styles it and installs it with replaceShapes. The positions
 * from the last non-empty load are kept, so that setPathWidth can rebuild the path, and getPointAt
 * samples the path at a fraction of its length.
 */
package app.carpet;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.SystemClock;

import com.qihoo.smarthome.sweeper.map.NativeHelper;
import com.qihoo.smarthome.sweeper.map.shape.MapShape;

import app.sweeper.DensityUtil;
import app.sweeper.Logger;
import app.sweeper.overlay.PathTrailShape;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PathLayer extends ShapeLayer {
    private PathTrailShape pathShape;
    /**
     * Read only by loadPath, so a change takes effect at the next load.
     */
    private boolean smooth = true;
    private List<float[]> positions;

    /**
     * Must be called before loadPath, setPathVisible or getPointAt, since those use pathShape
     * without a null check.
     */
    public void initShapes(Context context) {
        pathShape = new PathTrailShape();
        pathShape.setColor(getStyle().getPathColor());
        pathShape.setStrokeWidth(DensityUtil.dpToPx(context, 1.5F));
        pathShape.setAutoScale(false);
        replaceShapes(Arrays.asList(new MapShape[]{pathShape}));
    }

    public void loadPath(List<float[]> posArray) {
        // A null or empty list clears the drawn path but keeps the stored positions, so a later
        // setPathWidth rebuilds from the earlier positions.
        if (posArray == null || posArray.size() == 0) {
            Logger.error("loadPath(posArray=" + posArray + ")");
            final Path emptyPath = new Path();
            pathShape.setPath(emptyPath);
            return;
        }
        // Copying the list means later adds or removes on the caller's list do not change what
        // setPathWidth rebuilds; the float arrays themselves are shared.
        List<float[]> posCopy = new ArrayList<>(posArray);
        positions = posCopy;
        Logger.verbose("loadPath(posArray.size()=" + posCopy.size() + ")");
        long timeMs = SystemClock.elapsedRealtime();
        Path path = NativeHelper.buildTrailPath(posCopy, 10.0f, smooth);
        pathShape.setPath(path);
        Logger.verbose("loadPath(mPathShape.size()=" + pathShape.getLength() + ")");
        long costTimeMs = SystemClock.elapsedRealtime() - timeMs;
        Logger.error("loadPath cost time: " + costTimeMs + "ms");
    }

    public void setPathWidth(int width) {
        if (pathShape != null) {
            pathShape.setFlags(width);
            // If no non-empty path has been loaded yet, positions is null and this call only sets
            // an empty path.
            loadPath(positions);
        }
    }

    public void setPathStyle(int style) {
        if (pathShape != null) {
            pathShape.setFlags(style);
        }
    }

    public PointF getPointAt(float progress) {
        // The point is sampled at that fraction of the total length. For example, a length of 200
        // and a progress of 0.25 give the point at distance 50.
        float dist = pathShape.getLength() * progress;
        return pathShape.getPointAt(0f, dist);
    }

    public void setSmooth(boolean smooth) {
        this.smooth = smooth;
    }

    public void setPathVisible(boolean visible) {
        pathShape.setVisible(visible);
    }
}
