/*
 * Listens for a SoundBird signal by feeding each microphone chunk from AudioRecorder into the
 * SoundBirdHandler decoder. When the decoder reports a ready result, the decoded bytes are
 * delivered as UTF-8 text or as raw bytes, depending on resultMode, and listening stops. A
 * CountDownTimer started by start() reports the remaining time each second and reports error 2002
 * when it expires. Error 2001 marks a failed decoder or recorder setup, and 2003 marks a decode or
 * recording exception. stop() cancels the timer, detaches and stops the recorder, and terminates
 * the decoder.
 */
package audio;

import android.content.Context;
import android.media.AudioFormat;
import android.os.CountDownTimer;

import com.qihoo.soundbird.SoundBirdHandler;

import java.nio.charset.StandardCharsets;

public class SoundBirdRecognizer implements AudioRecorder.AudioRecorderListener {

    private Context context;

    private SoundBirdHandler handler;

    private RecognizerCallback callback;

    /**
     * Passed to both the decoder and the recorder in start(), so the two agree; a change takes
     * effect at the next start().
     */
    private int sampleRate = 48000;

    /**
     * A value of 8 selects 8-bit PCM recording and any other value selects 16-bit; the raw value
     * also goes to the decoder.
     */
    private int bitDepth = 16;

    private int timeoutMillis = 60000;

    /**
     * 0 delivers a UTF-8 string; any other value delivers the decoded bytes.
     */
    private int resultMode = 0;

    private AudioRecorder recorder = null;

    /**
     * Returned by shouldStop, so true tells the recorder to drop chunks and stop. start() sets it
     * to false and stop() sets it to true.
     */
    private boolean listening = true;
    private CountDownTimer timeoutTimer;

    /**
     * 创建一个对象以接收 SoundBird 声音信号
     *
     * @param context  上下文对象
     * @param callback 事件回调函数
     */
    public SoundBirdRecognizer(Context context, RecognizerCallback callback) {
        this.context = context;
        this.callback = callback;
        this.handler = new SoundBirdHandler();
    }

    private void startTimeout() {
        if(timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        // Ticks every 1000 ms: with the default 60000 ms, onTimer reports the remaining time about
        // once a second and onFinish fires at 60 s. CountDownTimer posts through a Handler, so
        // start() has to run on a thread with a Looper.
        timeoutTimer = new CountDownTimer(this.timeoutMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(callback != null) {
                    callback.onTimer(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if(callback != null) {
                    // 超时仍未收到数据
                    callback.onReceiveError(2002, null);
                }
                stop();
            }
        }.start();
    }

    private void cancelTimeout() {
        if(timeoutTimer != null){
            timeoutTimer.cancel();
        }
    }

    @Override
    public void onData(byte[] data) {
        try {
            // Only a result of 1 leads to reading decoded data; any other value keeps listening
            // for more chunks.
            int result = handler.writeEncodedData(data);
            if(result == 1){
                byte[] decodeData = handler.readDecodedData();
                // Null or empty output keeps listening instead of reporting success.
                if(decodeData!= null && decodeData.length > 0) {
                    if(callback != null) {
                        // onData runs on the recorder's capture thread, so these success callbacks
                        // arrive there, not on the thread that called start().
                        if(resultMode == 0) {
                            String text = new String(decodeData, StandardCharsets.UTF_8);
                            callback.onReceiveSuccess(text);
                        } else {
                            callback.onReceiveSuccess(decodeData);
                        }
                    }
                    // Listening ends after the first successful decode.
                    stop();
                }
            }
        }catch (Exception e) {
            // A decode exception is reported as 2003, but listening continues.
            if(callback != null) {
                callback.onReceiveError(2003, e);
            }
        }
    }

    @Override
    public boolean shouldStop() {
        return listening;
    }

    @Override
    public void onError(Exception e) {
        if(callback != null) {
            callback.onReceiveError(2003, e);
        }
        stop();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    /**
     * 开始接收 SoundBird 声音信号
     *
     */
    public void start() {
        // Resets any previous session, including its timer, recorder and decoder, before listening
        // is re-armed.
        stop();
        listening = false;
        // The timeout is started before the decoder and recorder are set up.
        startTimeout();
        try {
            int sampleRate = this.sampleRate;
            int channelConfig = AudioFormat.CHANNEL_IN_MONO;
            int audioFormat = this.bitDepth == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
            // The decoder is initialised with the same rate and bit depth that the recorder uses.
            handler.decodeInitialize(sampleRate, bitDepth);
            recorder = new AudioRecorder(sampleRate, channelConfig, audioFormat);
            recorder.setListener(this);
            recorder.start();
        } catch (Exception e) {
            if(callback != null) {
                // 初始化解码或录音失败
                callback.onReceiveError(2001, e);
            }
        }
    }

    /**
     * 停止接收 SoundBird 声音信号
     */
    public void stop() {
        cancelTimeout();
        listening = true;
        if(recorder != null) {
            // The listener is detached first so that the stopped recorder's thread calls back into
            // this object no more.
            recorder.setListener(null);
            recorder.stop();
            recorder = null;
        }
        // Called on every stop, including the one at the top of start().
        handler.decodeTerminate();
    }

    /**
     * 设置解码采样率，建议使用默认值
     * @param sampleRate 以赫兹 (Hz) 为单位的采样率。常用采样率应包括 8000、16000、22050、44100、48000，其他取值需要硬件设备支持
     */
    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    /**
     * 设置解码结果的返回格式
     * @param mode
     * <pre>
     * 0：接收到的是解码后的文本字符串数据；
     * 1：接收到的是解码后的字节数据；
     * </pre>
     */
    public void setResultMode(int mode) {
        this.resultMode = mode;
    }

    /**
     * 设置监听音频数据的超时时长
     * @param timeoutMillis 超时时长（ms），不得小于 1000
     */
    public void setTimeoutMillis(int timeoutMillis) {
        // Values below 1000 are clamped: 500 becomes 1000. The new value is used by the next
        // startTimeout(), which start() calls.
        if(timeoutMillis < 1000) {
            timeoutMillis = 1000;
        }
        this.timeoutMillis = timeoutMillis;
    }
}
