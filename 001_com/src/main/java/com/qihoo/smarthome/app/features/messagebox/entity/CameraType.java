package com.qihoo.smarthome.app.features.messagebox.entity;

/**
 * Marker interface implemented by response entities such as <tt>Head</tt>.
 */

public interface CameraType {

}
