package com.qihoo.smarthome.app.features.feedback;

/**
 * A file attached to a feedback: its path, MIME type and where it was picked ("img" from the
 * picture selector, "file" from the media picker).
 */
public class FileInfo {
    private final String fileName;
    private final String mimeType;
    private final String source;

    public FileInfo(String fileName, String mimeType, String source) {
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.source = source;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getSource() {
        return source;
    }
}
