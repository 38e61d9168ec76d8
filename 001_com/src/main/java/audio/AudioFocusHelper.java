/*
 * Tracks, in one static flag shared by every caller, whether transient audio focus was requested.
 * The request is made only while music is already playing. An abandon is a no-op unless an earlier
 * request set the flag, and the abandon clears it again.
 */
package audio;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusHelper {

    private static boolean focusRequested = false;

    public static void abandonFocus(Context context, AudioManager.OnAudioFocusChangeListener listener) {
        if(!focusRequested){
            return;
        }
        AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(listener);
        focusRequested = false;
    }

    public static void requestFocusIfMusicActive(Context context, AudioManager.OnAudioFocusChangeListener listener) {
        AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        // The flag is set whenever the request is made, whatever result requestAudioFocus returns.
        if(audioManager.isMusicActive()){
            audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            focusRequested = true;
        }

    }
}
