/*
 * Callback interface that reports a selected tab by its integer index.
 */
package com.qihoo.smarthome.sweeper.ui.main.listener;

public interface TabSelectListener {

    void onTabSelected(int index);
}
