/*
 * Receives countdown ticks, decoded text or bytes, and error codes from a recognizer.
 */
package audio;

public interface RecognizerCallback {
    void onTimer(long ms);
    void onReceiveSuccess(String text);

    void onReceiveSuccess(byte[] data);

    void onReceiveError(int errCode, Throwable error);
}
