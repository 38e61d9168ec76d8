package callbacks;

/**
 * Progress of a video being encoded, on the main thread: onStart, then onProgress with the
 * percent done as text, then onSuccess and onFinish with the file path, or onFailure with the
 * reason.
 */
public interface VideoComposeCallback<T> {
    void onStart();

    void onProgress(T message);

    void onSuccess(T message);

    void onFinish();

    void onFailure(T message);
}
