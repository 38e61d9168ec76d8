package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * Reads the app's logo images for the ad pages from the assets; null when the asset is missing.
 */
public class SloganImageUtil {

    public static Bitmap bitmap(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            AdLogger.logDefaultError("SloganImageUtil: " + assetName + " " + e);
            return null;
        }
    }

    public static Drawable drawable(Context context, String assetName) {
        Bitmap bitmap = bitmap(context, assetName);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }
}
