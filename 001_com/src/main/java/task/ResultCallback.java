package task;

/**
 * A task callback that also hears of errors, such as no answer in time.
 */
public interface ResultCallback extends ResultCallback2 {
    void onError(int code, String message);
}
