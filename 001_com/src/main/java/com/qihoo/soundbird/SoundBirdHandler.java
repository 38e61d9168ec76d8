/*
 * Wraps the native "soundbird" library, loaded once when the class initializes, and exposes its
 * encode and decode entry points. The two Java helpers feed a whole byte array to the decoder and
 * read a result back.
 */
package com.qihoo.soundbird;

public class SoundBirdHandler
{

    static {
        System.loadLibrary("soundbird");
    }


    public int writeEncodedData(byte[] jbyteArray)
    {
        return decodePutData(jbyteArray, jbyteArray.length);
    }


    public byte[] readDecodedData()
    {
        return decodeGetResult(4096);
    }

    public native int encodeInitialize(int appkey, int flag);
    public native int encodeCreateWavFile(byte[] _buffer, int _size, int _samplerate, String _filename);
    public native void encodeTerminate();


    public native int  decodePutData(byte[] _buffer, int _size);
    public native byte[] decodeGetResult(int _size);
    public native int decodeInitialize(int appkey, int flag);
    public native void decodeTerminate();
}
