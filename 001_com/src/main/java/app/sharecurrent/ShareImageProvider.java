/*
 * Source of a poster bitmap, a QR bitmap and share details.
 */
package app.sharecurrent;

import android.graphics.Bitmap;

import com.qihoo.smarthome.sweeper.entity.SweepShareInfo;

public interface ShareImageProvider {
    Bitmap getPosterBitmap();

    Bitmap getQrBitmap();

    SweepShareInfo getShareInfo();
}
