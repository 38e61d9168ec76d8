package audio;

import android.content.Context;

import com.qihoo.soundbird.SoundBirdHandler;

import java.nio.charset.StandardCharsets;

/**
 * Encodes data into a wav file with SoundBird and plays it. At the end or failure of playback
 * everything is released and then the result is reported.
 */
public class SoundBirdSender implements AudioPlayer.PlaybackListener {

    private Context context;

    private SoundBirdHandler handler;

    private SenderCallback callback;

    private AudioPlayer player;

    private int sampleRate = 48000;

    private int channelCount = 3;

    private int bitDepth = 16;

    private int frameDurationMillis = 200;

    /**
     * 创建一个对象，用以发射指定的字符串数据
     *
     * @param context 上下文对象
     */
    public SoundBirdSender(Context context) {
        this(context, null);
    }

    /**
     * 创建一个对象，用以发射指定的字符串数据
     *
     * @param context  上下文对象
     * @param callback 事件回调函数
     */
    public SoundBirdSender(Context context, SenderCallback callback) {
        this.context = context;
        this.callback = callback;
        this.handler = new SoundBirdHandler();
    }

    @Override
    public void onPlaybackFinished() {
        // Released before the callback, so a send that the callback starts is not stopped.
        release();
        if(callback != null){
            callback.onSendFinished();
        }
    }

    @Override
    public void onPlaybackError() {
        release();
        if(callback != null){
            callback.onSendError(1003, null);
        }
    }

    /**
     * 异步编码并播放一段字符串数据
     *
     * @param text     待编码的字符串内容
     * @param filePath 临时存放的 wav 文件全路径
     */
    public void sendText(String text, String filePath) {
        try {
            // Null text throws here and is reported as 1001.
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            sendWavData(data, filePath);
        } catch (Exception e) {
            if(callback != null) {
                callback.onSendError(1001, e);
            }
        }
    }

    /**
     * 异步编码并播放一段字节数据
     *
     * @param data     待编码的字节数组数据
     * @param filePath 临时存放的 wav 文件全路径
     */
    public void sendWavData(byte[] data, String filePath) {
        // Earlier playback and encoder state are released before encoding again.
        release();
        try {
            handler.encodeInitialize(this.sampleRate, this.bitDepth);
            // Only result 0 leads to playback. Any other value is reported as 1002.
            int result = handler.encodeCreateWavFile(data, this.channelCount, this.frameDurationMillis, filePath);
            if(result == 0) {
                player = new AudioPlayer(context);
                player.setDataSource(filePath);
                player.setListener(this);
                player.play();
            } else {
                if(callback != null){
                    callback.onSendError(1002, null);
                }
            }
        } catch (Exception e) {
            if(callback != null) {
                callback.onSendError(1001, e);
            }
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        if (player != null) {
            player.stopPlayer();
            player.setListener(null);
            player = null;
        }
        // The constructor sets handler and nothing clears it, so every release terminates the
        // encoder.
        if (handler != null) {
            handler.encodeTerminate();
        }
    }

    /**
     * Values below 1 are raised to 1. The new value is used on the next send.
     */
    public void setChannelCount(int channelCount) {
        if (channelCount < 1) {
            channelCount = 1;
        }
        this.channelCount = channelCount;
    }
}
