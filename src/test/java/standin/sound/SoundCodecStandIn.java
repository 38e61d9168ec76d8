// Stand-in for the sound-wave codec library (libsoundbird), which the first commit does not hold
// and no registry serves: without it com.qihoo.soundbird.SoundBirdHandler fails to load and the
// sound-wave pages (the robot's sound reply, the sound sender) cannot open. Robolectric, the phone
// here, loads this in its place (robolectric.properties): the library is not loaded, the decoder
// hears no robot (its natives answer 0 and no result), and the encoder writes a silent 16 kHz WAV
// file, one 10 ms frame per data byte, for the page to play.
package standin.sound;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

@Implements(className = "com.qihoo.soundbird.SoundBirdHandler")
public class SoundCodecStandIn {
    private static final int RATE = 16000;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected int encodeCreateWavFile(byte[] buffer, int size, int sampleRate, String filename) {
        int samples = buffer.length * RATE / 100;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(filename))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + samples * 2));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(RATE));
            out.writeInt(Integer.reverseBytes(RATE * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(samples * 2));
            out.write(new byte[samples * 2]);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}
