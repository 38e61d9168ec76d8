// Stand-in for the feedback SDK (com.qihoo.qfeedbacksdk), a service that can't be had here: a file
// to attach to a feedback report.
package com.qihoo.qfeedbacksdk.model;

public class PathItem {

    public enum FileType {
        Log
    }

    public final FileType type;
    public final String path;

    public PathItem(FileType type, String path) {
        this.type = type;
        this.path = path;
    }
}
