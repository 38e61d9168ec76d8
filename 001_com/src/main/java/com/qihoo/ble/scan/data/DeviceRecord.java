/*
 * Holds one device's position index, fixed at construction, and a mutable connected flag that
 * starts false.
 */
package com.qihoo.ble.scan.data;

public class DeviceRecord {
    private boolean connected;
    private int index;

    public DeviceRecord(int index){
        this.index = index;
    }

    public void setConnected(boolean connected){
        this.connected = connected;
    }

    public boolean isConnected(){
        return connected;
    }

    public int getIndex(){
        return index;
    }
}
