package app.sharecurrent;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import android.view.View;

/**
 * Bitmap helpers of the map-sharing screens.
 */
public class BitmapUtils {

    /** The bitmap turned by degrees around its centre; the 3D view's snapshot comes upside down. */
    public static Bitmap rotate(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** What the laid-out view shows, drawn into a new bitmap of its size. */
    public static Bitmap createBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The share picture of a page: the page as laid out, with the map picture drawn over the part
     * above its bottom info panel (infoHeight pixels high), scaled to fit and centred.
     */
    public static Bitmap createShareBitmap(View layout, Bitmap map, int infoHeight) {
        Bitmap bitmap = createBitmapFromView(layout);
        int mapHeight = bitmap.getHeight() - infoHeight;
        if (map != null && mapHeight > 0) {
            float scale = Math.min(bitmap.getWidth() / (float) map.getWidth(), mapHeight / (float) map.getHeight());
            int w = (int) (map.getWidth() * scale);
            int h = (int) (map.getHeight() * scale);
            int left = (bitmap.getWidth() - w) / 2;
            int top = (mapHeight - h) / 2;
            new Canvas(bitmap).drawBitmap(map, null, new Rect(left, top, left + w, top + h), null);
        }
        return bitmap;
    }

    /** Seconds of the replay video of a clean: one per 10 minutes of cleaning, 5 to 15. */
    public static int getPlaybackSeconds(long cleanTimeSeconds) {
        return (int) Math.max(5, Math.min(15, cleanTimeSeconds / 600));
    }

    /** Milliseconds between the 101 steps of the on-screen replay, so it lasts getPlaybackSeconds. */
    public static long getPlaybackDuration(long cleanTimeSeconds) {
        return getPlaybackSeconds(cleanTimeSeconds) * 10L;
    }

    /** Tells the media scanner of a video written to shared storage (before Android Q). */
    public static void scanVideoFile(Context context, File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
