package encoder;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.AsyncTask;

import callbacks.VideoComposeCallback;
import frames.FrameSource;

import java.nio.ByteBuffer;

/**
 * Encodes the bitmaps of a FrameSource into an H.264 MP4 file at the given frame rate, off the
 * main thread. Frames are taken from the source on the main thread (they are drawn from views),
 * one at a time, and fed to the platform encoder.
 */
public class VideoEncodeTask extends AsyncTask<Void, String, String> {
    private static final long TIMEOUT_US = 10000;

    private final FrameSource<Bitmap> source;
    private final int frameRate;
    private final VideoComposeCallback<String> callback;
    private final String path;
    private String error;

    private VideoEncodeTask(FrameSource<Bitmap> source, int frameRate, VideoComposeCallback<String> callback, String path) {
        this.source = source;
        this.frameRate = frameRate;
        this.callback = callback;
        this.path = path;
    }

    public static VideoEncodeTask start(FrameSource<Bitmap> source, int frameRate, VideoComposeCallback<String> callback, String path) {
        VideoEncodeTask task = new VideoEncodeTask(source, frameRate, callback, path);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
    }

    @Override
    protected String doInBackground(Void... voids) {
        MediaCodec codec = null;
        MediaMuxer muxer = null;
        try {
            int count = source.size();
            Bitmap first = nextFrame();
            if (count <= 0 || first == null) {
                error = "no frames";
                return null;
            }
            // The encoder wants even sizes; a column or row at the edge is dropped if needed.
            int width = first.getWidth() & ~1;
            int height = first.getHeight() & ~1;
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int track = -1;
            byte[] yuv = new byte[width * height * 3 / 2];
            int[] argb = new int[width * height];
            Bitmap frame = first;
            for (int i = 0; i <= count && !isCancelled(); ) {
                int in = codec.dequeueInputBuffer(TIMEOUT_US);
                if (in >= 0) {
                    long pts = i * 1000000L / frameRate;
                    if (i == count || frame == null) {
                        codec.queueInputBuffer(in, 0, 0, pts, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        i = count + 1;
                    } else {
                        frame.getPixels(argb, 0, width, 0, 0, width, height);
                        toNv12(argb, yuv, width, height);
                        ByteBuffer buffer = codec.getInputBuffer(in);
                        buffer.clear();
                        buffer.put(yuv);
                        codec.queueInputBuffer(in, 0, yuv.length, pts, 0);
                        i++;
                        publishProgress(String.valueOf(i * 100 / count));
                        frame = i < count ? nextFrame() : null;
                    }
                }
                track = drain(codec, muxer, info, track, false);
            }
            if (!isCancelled()) {
                drain(codec, muxer, info, track, true);
            }
            return isCancelled() ? null : path;
        } catch (Exception e) {
            error = String.valueOf(e);
            return null;
        } finally {
            try {
                if (codec != null) {
                    codec.stop();
                    codec.release();
                }
                if (muxer != null) {
                    muxer.release();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /** Moves the encoded output into the muxer; returns the muxer track once it is started. */
    private static int drain(MediaCodec codec, MediaMuxer muxer, MediaCodec.BufferInfo info, int track, boolean untilEnd) {
        while (true) {
            int out = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (out == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!untilEnd) {
                    return track;
                }
            } else if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                track = muxer.addTrack(codec.getOutputFormat());
                muxer.start();
            } else if (out >= 0) {
                ByteBuffer data = codec.getOutputBuffer(out);
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    info.size = 0;
                }
                if (info.size > 0 && track >= 0) {
                    data.position(info.offset);
                    data.limit(info.offset + info.size);
                    muxer.writeSampleData(track, data, info);
                }
                codec.releaseOutputBuffer(out, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return track;
                }
            }
        }
    }

    /** The source draws its frames from views, so each is taken on the main thread. */
    private Bitmap nextFrame() throws InterruptedException {
        final Bitmap[] holder = new Bitmap[1];
        final Object lock = new Object();
        synchronized (lock) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                // A cancelled task (the page went away) takes no more frames from its views.
                Bitmap bitmap = isCancelled() ? null : source.next();
                synchronized (lock) {
                    holder[0] = bitmap != null ? bitmap.copy(Bitmap.Config.ARGB_8888, false) : null;
                    lock.notifyAll();
                }
            });
            lock.wait();
        }
        return holder[0];
    }

    /** ARGB pixels to NV12 (a Y plane, then interleaved U and V at half resolution). */
    static void toNv12(int[] argb, byte[] yuv, int width, int height) {
        int uv = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = argb[y * width + x];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                yuv[y * width + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    yuv[uv++] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    yuv[uv++] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : Math.min(255, v);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        callback.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            callback.onSuccess(result);
            callback.onFinish();
        } else {
            callback.onFailure(error);
        }
    }
}
