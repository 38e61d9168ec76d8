/*
 * Plays one sound through a fresh MediaPlayer on each play() call: from a file path when one was
 * set, otherwise from the raw resource id. play() tears down any earlier player, attaches the
 * completion listener and asks AudioFocusHelper for transient focus before starting. On completion
 * the player is released, and it is then either replayed while repeats remain or the
 * PlaybackListener is told playback finished. An exception from starting is reported as
 * onPlaybackError.
 */
package audio;

import android.content.Context;
import android.media.MediaPlayer;

public class AudioPlayer {

    private MediaPlayer mediaPlayer;

    private Context context;

    /**
     * A value of -1 keeps MediaPlayer's default stream type; play() applies any other value to
     * each new player.
     */
    private int streamType = -1;

    private String dataSourcePath;

    private int resId = 0;

    private PlaybackListener listener;

    /**
     * Remaining plays. Completion replays while this is above 1 and lowers it by one each time, so
     * at the default of 0 completion goes straight to onPlaybackFinished.
     */
    private int repeatCount = 0;

    /**
     * 音频播放结束回调
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Focus is dropped and the player released before the repeat check, so each repeat
            // goes through play() with a new MediaPlayer.
            AudioFocusHelper.abandonFocus(context, null);
            stopPlayer();
            if (repeatCount > 1) {
                repeatCount--;
                play();
            } else {
                if (listener != null) {
                    listener.onPlaybackFinished();
                }
            }
        }
    };

    public AudioPlayer(Context context) {
        this(context, -1);
    }

    /**
     * 构建实例
     *
     * @param context    上下文对象
     * @param streamType 播放模式: -1 则使用 MediaPlayer 系统默认值，其他取值参考 AudioManager.STREAM_MUSIC
     *                   常用模式有 STREAM_MUSIC   3       STREAM_RING    2       STREAM_SYSTEM  1
     */
    public AudioPlayer(Context context, int streamType) {
        this.context = context;
        this.streamType = streamType;
    }

    /**
     * 播放音频
     */
    public void play() {
        // An existing player is torn down first, so a second play() restarts the sound instead of
        // overlapping it.
        if (mediaPlayer != null) {
            stopPlayer();
        }
        if (dataSourcePath == null) {
            mediaPlayer = MediaPlayer.create(context, resId);
            if (streamType != -1) {
                mediaPlayer.setAudioStreamType(streamType);
            }
        } else {
            mediaPlayer = new MediaPlayer();
            if (streamType != -1) {
                mediaPlayer.setAudioStreamType(streamType);
            }
            // Exceptions from setDataSource or prepare are swallowed here; only an exception
            // thrown around start() below reaches the listener as onPlaybackError.
            try {
                mediaPlayer.setDataSource(dataSourcePath);
                mediaPlayer.prepare();
            } catch (Exception e) {
                // do nothing
            }
        }
        // Set on every call because each play() creates a new player instance.
        mediaPlayer.setOnCompletionListener(completionListener);

        try {
            AudioFocusHelper.requestFocusIfMusicActive(context, null);
            mediaPlayer.start();
        } catch (Exception e) {
            AudioFocusHelper.abandonFocus(context, null);
            if (listener != null) {
                listener.onPlaybackError();
            }
        }
    }

    /**
     * 停止播放，并释放占用的资源
     */
    public void stopPlayer() {
        // Any exception during stop, reset or release is ignored, but the field is still cleared,
        // so the next play() builds a new player.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                AudioFocusHelper.abandonFocus(context, null);
            } catch (Exception e) {
                // ignore
            }
            mediaPlayer = null;
        }
    }

    /**
     * 设置音频文件全路径。
     *
     * @param dataSourcePath 音频文件的全路径
     */
    public void setDataSource(String dataSourcePath) {
        // A non-null path makes play() load from this file instead of the resource id.
        this.dataSourcePath = dataSourcePath;
    }

    /**
     * 设置播放状态监听器
     */
    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public interface PlaybackListener {
        void onPlaybackFinished();

        void onPlaybackError();
    }
}
