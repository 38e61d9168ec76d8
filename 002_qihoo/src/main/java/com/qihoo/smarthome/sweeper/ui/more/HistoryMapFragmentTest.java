/*
 * Turns a history map into a video. After the first map load it sizes a bitmap to the map view and
 * starts VideoRecorder with itself as the frame source. Each getValue call renders the next frame
 * via nextFrame. When recording finishes, the callback broadcasts a share intent that carries the
 * video's file path.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Environment;

import com.qihoo.callback.ValueSource;
import com.qihoo.callback.listener.ProgressCallback;
import com.qihoo.callback.video.VideoRecorder;
import com.qihoo.common.util.Logger;

public class HistoryMapFragmentTest extends HistoryMapFragment implements ValueSource {


    Bitmap bitmap;


    @Override
    public Object getValue() {
        return nextFrame();
    }

    @Override
    public void	onFirstMapLoad() {
        super.onFirstMapLoad();
        // nextFrame draws into this bitmap, so frames can only be produced after the first map
        // load.
        bitmap = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
        final String internalCacheDir = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        // One file per clean id on external storage, so recording the same record again reuses its
        // name.
        final String cacheFile = internalCacheDir.concat("/1_video_" + cleanId + ".mp4");
        VideoRecorder.record(this, 10, new ShareCallback(cacheFile), cacheFile);
    }

    private int frameIndex = 0;

    // Moves the sweeper one step along its path and draws the map into the next video frame
    public Bitmap nextFrame() {
        Logger.error("next()=" + frameIndex);
        // The path fraction grows by 0.01 per frame: frame 0 asks for 0.0 and frame 50 for 0.5.
        final PointF point = mapPresenter.getRobotLayer().getPathPointAt(0.01f * frameIndex);
        mapPresenter.setSweeperPosition(point.x, point.y);
        final Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.parseColor("#ff674fc9"));
        mapData.drawLayers(canvas);
        mapView.postInvalidate();
        ++frameIndex;
        return bitmap;
    }

    private void doShare(final String type, final byte[] bitmapBytes, final String content, final String videoPath) {
        Logger.error("doShare(type=" + type + ", text=" + content + ")");
        final Intent intent = new Intent("com.qihoo.smarthome.share.ACTION");
        intent.putExtra("from", "sweeper");
        intent.putExtra("type", type);
        intent.putExtra("format", "jpeg");
        intent.putExtra("bitmap", bitmapBytes);
        intent.putExtra("text", content);
        intent.putExtra("videoPath", videoPath);
        // The broadcast is skipped once the fragment is detached and has no context.
        if (getContext() != null) {
            getContext().sendBroadcast(intent);
        }
    }

    class ShareCallback implements ProgressCallback {


        private String videoPath;

        public ShareCallback(final String videoPath) {
            this.videoPath = videoPath;
        }

        @Override
        public void onSuccess(final Object message) {
            Logger.error("onSuccess(message=" + message + ")");
        }

        @Override
        public void onProgress(final Object message) {
            Logger.error("onProgress(message=" + message + ")");
        }

        @Override
        public void onFailure(final Object message) {
            Logger.error("onFailure(message=" + message + ")");
        }

        @Override
        public void onStart() {
            Logger.error("onStart()");
        }

        @Override
        public void onFinish() {
            Logger.error("onFinish()");
            final String type = "wechat_talk";
            // Only completion triggers sharing; the other callbacks just log, and no image bytes
            // are sent.
            doShare(type, null, "sharetext", videoPath);
        }

    }

    @Override
    public int getIndex() {
        return 100;
    }

}
