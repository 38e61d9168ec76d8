/*
 * Captures microphone PCM with AudioRecord on a background thread and hands each read chunk to a
 * listener as its own byte array. start() builds the recorder sized to the platform minimum
 * buffer, sets the recording flag and starts the thread. The thread keeps reading until stop()
 * clears the flag, a read returns a negative code, or the listener's shouldStop asks for an end.
 * It reports onStart, onError and onStop from that thread.
 */
package audio;

import android.media.AudioRecord;
import android.media.MediaRecorder;

public class AudioRecorder {

    /**
     * 采样率
     */
    private int sampleRate;
    /**
     * 声道数：单声道或双声道
     */
    private int channelConfig;
    /**
     * 编码数：8bit或16bit
     */
    private int audioFormat;
    /**
     * 最小缓存大小
     */
    private int bufferSize;

    private AudioRecord audioRecord;

    private boolean recording = false;

    private AudioRecorderListener listener;

    /**
     * 构建一个录制实例
     * @param sampleRate 采样率
     * @param channelConfig 声道数：单声道或双声道
     * @param audioFormat 编码数：8bit或16bit
     */
    public AudioRecorder(int sampleRate, int channelConfig, int audioFormat) {
        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
        this.audioFormat = audioFormat;
    }

    private void createAudioRecord() {
        // This minimum is also the read chunk size. For an unsupported parameter combination the
        // platform returns a negative error code, and the AudioRecord constructor then throws from
        // start() on the caller's thread.
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        audioRecord = new AudioRecord(
                MediaRecorder.AudioSource.MIC,
                sampleRate,
                channelConfig,
                audioFormat,
                bufferSize);
    }

    /**
     * 开始录制音频
     */
    public void start(){
        // Any running session is stopped before a new AudioRecord is built.
        if(recording){
            stop();
        }
        createAudioRecord();

        // Set before the thread starts, so the loop's first check passes.
        recording = true;

        new Thread(new Runnable() {
            @Override
            public void run() {
                if(listener != null){
                    listener.onStart();
                }
                try{
                    audioRecord.startRecording();
                    byte[] buffer = new byte[bufferSize];
                    while (true){
                        if(!recording){
                            break;
                        }
                        // A negative result is an AudioRecord error code and ends the loop; a
                        // zero-length read is simply retried.
                        int size = audioRecord.read(buffer, 0, bufferSize);
                        if(size < 0){
                            break;
                        }
                        if(size == 0){
                            continue;
                        }
                        // The chunk is copied because the buffer is reused for the next read.
                        byte[] validBytes = new byte[size];
                        System.arraycopy(buffer, 0, validBytes, 0, size);
                        if(listener != null){
                            // shouldStop is checked for each chunk before delivery; when it
                            // returns true, that chunk is dropped and the session stops.
                            if(listener.shouldStop()){
                                stop();
                            }
                            else {
                                listener.onData(validBytes);
                            }
                        }
                    }
                }catch (Exception e){
                    // The recorder is released before onError, so the error ends the session.
                    stop();
                    if(listener != null){
                        listener.onError(e);
                    }
                }
                finally {
                    // Runs once per thread, after either a normal exit or an error.
                    if(listener != null){
                        listener.onStop();
                    }
                }
            }
        }).start();
    }

    /**
     * 手动停止录制，异步回调 AudioRecorderListener.onStop()
     */
    public void stop(){
        // The flag is cleared before release so the capture loop exits at its next check; onStop
        // arrives later from the capture thread.
        recording = false;
        if(audioRecord != null){
            audioRecord.release();
            audioRecord = null;
        }
    }

    public void setListener(AudioRecorderListener listener) {
        this.listener = listener;
    }

    /**
     * 音频数据回调监听
     */
    public interface AudioRecorderListener {

        /**
         * 录制线程开始运行时回调，在一些初始化操作时需要用到
         */
        void onStart();

        /**
         * 收到音频数据回调
         */
        void onData(byte[] data);

        /**
         * 在收到新的音频数据时判断是否需要主动终止录制
         */
        boolean shouldStop();

        /**
         * 录制线程终止后发出的回调
         */
        void onStop();

        void onError(Exception e);
    }



}
