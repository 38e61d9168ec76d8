package com.qihoo.smarthome.app.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class FileIOUtils {

    /**
     * Copies the stream into the file and closes both. Emits the percentage written (0..100)
     * each time it grows, when the total length is known, then completes; a read or write error
     * ends it with that error.
     */
    public static Observable<Integer> saveToFileAndClose(final InputStream in, final long totalLength, final File file) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (InputStream input = in; OutputStream output = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long written = 0;
                    int lastPercent = -1;
                    int count;
                    while ((count = input.read(buffer)) != -1) {
                        output.write(buffer, 0, count);
                        written += count;
                        if (totalLength > 0) {
                            int percent = (int) (written * 100 / totalLength);
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                emitter.onNext(percent);
                            }
                        }
                    }
                    output.flush();
                    emitter.onComplete();
                } catch (IOException e) {
                    emitter.tryOnError(e);
                }
            }
        });
    }
}
