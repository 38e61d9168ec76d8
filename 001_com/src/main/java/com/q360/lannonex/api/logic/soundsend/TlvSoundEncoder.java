/*
 * Packs the network info into type-length-value records, each made of one type byte, one length
 * byte and that many value bytes. The records are written in a fixed order: version (type 1, value
 * 1), region 2, FC port 3, IoT TLS port 4, IoT port 5, SSID 6, password 7, code 8, time zone index
 * 10 and mode 11. Strings are encoded as UTF-8 and ports go through toBytes. @SneakyThrows lets
 * checked exceptions from getBytes pass without being declared.
 */
package com.q360.lannonex.api.logic.soundsend;

import com.q360.common.module.sender.bean.FCSendNetInfo;
import com.q360.lannonex.api.logic.connect.ConnectHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import lannonex.LannoNexLogger;

import lombok.SneakyThrows;

public class TlvSoundEncoder implements SoundEncoder<byte[]> {
    @Override
    public byte[] encode(FCSendNetInfo sendInfo) {
        return encodeTlv(sendInfo);
    }

    @SneakyThrows
    public byte[] encodeTlv(FCSendNetInfo info) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // version协议版本号
        byte type;
        // len is a signed byte, so every value must fit in 127 bytes; a longer one casts to a
        // negative or wrapped length, and write(value, 0, len) then throws or writes a truncated
        // value.
        byte len;
        {
            type = 1;
            len = 1;
            byte value = 1;
            outputStream.write(type);
            outputStream.write(len);
            outputStream.write(value);
        }

        // 国家或区域
        {
            type = 2;
            // Region, SSID, password and code must be non-null here, because getBytes is called on
            // them directly.
            byte[] value = info.getRegion().getBytes("utf-8");
            len = (byte) value.length;
            outputStream.write(type);
            outputStream.write(len);
            outputStream.write(value, 0, len);
        }

        // FC端口
        {
            type = 3;
            // A port of 8883 (0x22B3) becomes the two bytes B3 22 with length 2, while 80 becomes
            // a single byte with length 1.
            byte[] value = toBytes(info.getFc_port());
            len = (byte) value.length;
            outputStream.write(type);
            outputStream.write(len);
            outputStream.write(value, 0, len);
        }

        // Iot的TLS端口
        {
            type = 4;
            byte[] value = toBytes(info.getIot_tls_port());
            len = (byte) value.length;
            outputStream.write(type);
            outputStream.write(len);
            outputStream.write(value, 0, len);
        }

        // Iot端口
        {
            type = 5;
            byte[] value = toBytes(info.getIot_port());
            len = (byte) value.length;
            outputStream.write(type);
            outputStream.write(len);
            outputStream.write(value, 0, len);
        }

        // Wi-Fi名称
        {
            type = 6;
            byte[] value = info.getWifi_ssid().getBytes("utf-8");
            len = (byte) value.length;
            outputStream.write(type);
            outputStream.write(len);
            outputStream.write(value, 0, len);
        }

        // Wi-Fi密码
        {
            type = 7;
            byte[] value = info.getWifi_psk().getBytes("utf-8");
            len = (byte) value.length;
            outputStream.write(type);
            outputStream.write(len);
            outputStream.write(value, 0, len);
        }

        // UniqueCode
        {
            type = 8;
            byte[] value = info.getCode().getBytes("utf-8");
            len = (byte) value.length;
            outputStream.write(type);
            outputStream.write(len);
            outputStream.write(value, 0, len);
            LannoNexLogger.infoWithTag("SoundBirdTag", String.format("[FC] config send SOUND code:%s", info.getCode()));
        }

        // 设备时区
        {
            type = 10;
            len = 1;
            // The time zone index is truncated to one byte.
            byte value = (byte) ConnectHelper.getDeviceTimeZoneIndex(ConnectHelper.getTimeZone());
            outputStream.write(type);
            outputStream.write(len);
            outputStream.write(value);
        }

        // 设备模式
        {
            type = 11;
            len = 1;
            // The mode is likewise truncated to a single byte.
            byte value = (byte) info.getMode();
            outputStream.write(type);
            outputStream.write(len);
            outputStream.write(value);
        }

        // Closing a ByteArrayOutputStream has no effect, so taking the array before close loses
        // nothing.
        byte[] dataArray = outputStream.toByteArray();
        // 数据含Wi-Fi密码，只记录长度
        LannoNexLogger.debugWithTag("HexConvert", "编码后长度：" + dataArray.length);
        try {
            outputStream.close();
        } catch (IOException e) {

        }
        return dataArray;
    }

    /**
     * Values up to 255 give one byte; larger values give two bytes with the low byte first, so
     * bits above 16 are dropped (65536 encodes as 00 00).
     */
    private static byte[] toBytes(int value) {
        byte[] bytes = null;
        if (value > 255) {
            byte first = (byte) (value & 0xff);
            byte second = (byte) ((value >> 8) & 0xff);
            bytes = new byte[]{first, second};
        } else {
            bytes = new byte[]{(byte) (value)};
        }
        return bytes;
    }
}
