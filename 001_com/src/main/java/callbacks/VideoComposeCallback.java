package callbacks;

/**
 * Progress of a video being encoded, on the main thread: onStart, then onProgress3 with the
 * percent done as text, then onSuccess and onFinish3 with the file path, or onFailure2 with the
 * reason.
 */
public interface VideoComposeCallback<T> {
    void onStart();

    void onProgress3(T message);

    void onSuccess(T message);

    void onFinish3();

    void onFailure2(T message);
}
