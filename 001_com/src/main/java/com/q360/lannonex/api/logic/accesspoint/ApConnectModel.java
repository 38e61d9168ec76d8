/*
 * Declares the access-point connection contract on top of ApModel: lifecycle-bound observation,
 * event-listener wiring, socket connect with a result callback, joining a network by SSID and
 * BSSID, binding, scanning, cancelling and teardown.
 */
package com.q360.lannonex.api.logic.accesspoint;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.q360.lannonex.api.bean.FCDeviceInfo;

import packet.Packet;
import task.ResultCallback2;

public interface ApConnectModel extends ApModel{

    void removeObserver(LifecycleOwner owner);

    void observe(LifecycleOwner lifecycleOwner, Observer observer);

    void setEventListener(Packet eventListener);

    void connect(Object ref, Object requestInfo, Packet eventListener,ResultCallback2 taskSock);
    void connectNetwork(String ssid, String bssid, String id,String pk,int type);
    void bindDevice(String bssid,String id);
    boolean isConnected();
    void startScan();
    void cancel();
    FCDeviceInfo getDeviceInfo();

    void destroy();
}
