package com.qihoo.sdk.qhadsdk.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Marks the steps of one splash ad load with their times; print() logs each step's time since the
 * first mark and starts over.
 */
public class CodeTimer {
    private static final Map<String, Long> marks = new LinkedHashMap<>();

    public static synchronized void set(String step) {
        marks.put(step, System.currentTimeMillis());
    }

    public static synchronized void print() {
        long start = -1;
        for (Map.Entry<String, Long> entry : marks.entrySet()) {
            if (start < 0) {
                start = entry.getValue();
            }
            QHLogPrinter.i("CodeTimer", entry.getKey() + ": " + (entry.getValue() - start) + "ms");
        }
        marks.clear();
    }
}
