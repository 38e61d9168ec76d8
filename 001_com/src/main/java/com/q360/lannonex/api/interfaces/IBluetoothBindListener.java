package com.q360.lannonex.api.interfaces;

import android.bluetooth.BluetoothDevice;

import com.q360.common.module.services.IBindPage;

/**
 * Deprecated Bluetooth bind page listener: one call when the page finishes, one to bind the
 * connected device.
 */
@Deprecated
public interface IBluetoothBindListener {

    /**
     * 蓝牙绑定页完成
     * @param result 结果
     */
    void onBleBindPageFinished(int result);

    /**
     * 蓝牙绑定页绑定回调
     * @param device 当前连接设备
     * @param fatherCode 参数
     * @param dataPoster 数据处理类
     */
    void onBlePageBind(BluetoothDevice device, String fatherCode, IBindPage dataPoster);
}
