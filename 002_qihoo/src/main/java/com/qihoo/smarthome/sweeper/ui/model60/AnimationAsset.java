/*
 * An immutable pairing of an asset folder with an animation file name, both fixed at construction,
 * that together pick one animation to play.
 */
package com.qihoo.smarthome.sweeper.ui.model60;

public class AnimationAsset {
    private String folder;
    private String fileName;

    public AnimationAsset(String folder, String fileName) {
        this.folder = folder;
        this.fileName = fileName;
    }

    public String getFolder() {
        return folder;
    }

    public String getFileName() {
        return fileName;
    }
}
