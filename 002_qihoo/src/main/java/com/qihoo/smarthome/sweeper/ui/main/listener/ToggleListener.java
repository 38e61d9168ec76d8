/*
 * Callback interface that receives one boolean flag, named hide, on each toggle.
 */
package com.qihoo.smarthome.sweeper.ui.main.listener;

public interface ToggleListener {
    void onToggle(boolean hide);
}
