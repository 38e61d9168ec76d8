package com.qihoo.callback.video;

import android.graphics.Bitmap;

import com.qihoo.callback.ValueSource;
import com.qihoo.callback.listener.ProgressCallback;

import callbacks.VideoComposeCallback;
import encoder.VideoEncodeTask;
import frames.FrameSource;

/**
 * Records the frames a ValueSource serves into an MP4 file: getIndex() frames, each the Bitmap
 * that getValue() returns, at frameRate frames per second. The encoding is VideoEncodeTask's.
 */
public final class VideoRecorder {
    private VideoRecorder() {
    }

    public static void record(final ValueSource source, int frameRate, final ProgressCallback callback, String path) {
        FrameSource<Bitmap> frames = new FrameSource<Bitmap>() {
            @Override
            public int size() {
                return source.getIndex();
            }

            @Override
            public Bitmap next() {
                return (Bitmap) source.getValue();
            }
        };
        VideoEncodeTask.start(frames, frameRate, new VideoComposeCallback<String>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onProgress(String message) {
                callback.onProgress(message);
            }

            @Override
            public void onSuccess(String message) {
                callback.onSuccess(message);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }

            @Override
            public void onFailure(String message) {
                callback.onFailure(message);
            }
        }, path);
    }
}
