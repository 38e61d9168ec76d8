/*
 * Reports how an operation ended: success with no value, or failure with its exception.
 */
package app.callback;

public interface ResultCallback {
    void onSuccess();
    void onFailure(Exception exception);
}
