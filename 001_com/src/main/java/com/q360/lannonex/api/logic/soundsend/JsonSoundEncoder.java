/*
 * Encodes the network info as its Gson JSON text, returned as UTF-8 bytes.
 */
package com.q360.lannonex.api.logic.soundsend;

import com.q360.common.module.gson.GsonHelper;
import com.q360.common.module.sender.bean.FCSendNetInfo;

import java.io.UnsupportedEncodingException;

public class JsonSoundEncoder implements SoundEncoder<byte[]> {

    @Override
    public byte[] encode(FCSendNetInfo sendInfo) throws UnsupportedEncodingException {
        return encodeJson(sendInfo);
    }

    public byte[] encodeJson(FCSendNetInfo info) throws UnsupportedEncodingException {
        // A null info yields an empty array instead of null.
        byte[] data = new byte[0];
        if (info != null) {
            String strData = GsonHelper.getInstance().toJson(info);
            data = strData.getBytes("utf-8");
        }

        return data;
    }
}
