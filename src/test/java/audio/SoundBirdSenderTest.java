package audio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

/** The sound sender plays the Wi-Fi settings, encoded as a wav file, for the robot to hear. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SoundBirdSenderTest {

    @Test
    public void aSendStartedWhenTheLastOneEndsIsPlayedToTheEnd() {
        Application app = RuntimeEnvironment.getApplication();
        String path = new File(app.getCacheDir(), "send.wav").getAbsolutePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        int[] finished = {0};
        int[] errors = {0};
        SoundBirdSender[] sender = new SoundBirdSender[1];
        sender[0] = new SoundBirdSender(app, new SenderCallback() {
            @Override
            public void onSendError(int errCode, Throwable error) {
                errors[0]++;
            }

            @Override
            public void onSendFinished() {
                if (++finished[0] == 1) {
                    sender[0].sendText("second", path);
                }
            }
        });

        sender[0].sendText("first", path);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, finished[0]);
        assertEquals(0, errors[0]);
    }
}
