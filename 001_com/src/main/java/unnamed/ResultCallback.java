/*
 * Callback with three outcomes: a typed result, an error message, or empty.
 */
package unnamed;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFail(String error);

    void onEmpty();
}
