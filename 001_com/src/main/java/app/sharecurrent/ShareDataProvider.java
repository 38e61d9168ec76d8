package app.sharecurrent;

import android.graphics.Bitmap;

import com.qihoo.smarthome.sweeper.entity.SweepShareInfo;

/**
 * What ShareMapDialogFragment hands each of its ShareCurrentFragment pages: the QR code picture,
 * the cleaning record being shared and, for a 3D map share, the map snapshot.
 */
public interface ShareDataProvider {
    Bitmap getQrBitmap();

    SweepShareInfo getSweepShareInfo();

    Bitmap getShareBitmap();
}
