/*
 * Holds the image-asset folder and animation JSON file name that describe one Lottie animation.
 */
package com.qihoo.smarthome.sweeper.ui.model60;

public class AnimationAsset {
    private String folder;
    private String fileName;

    public AnimationAsset(String folder, String fileName) {
        this.folder = folder;
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFolder() {
        return folder;
    }
}
