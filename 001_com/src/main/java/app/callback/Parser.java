/*
 * Converts an ErrorInfo2 value into a result of type T for callers.
 */
package app.callback;

import com.qihoo.middle.lib.protocol.ErrorInfo2;

public interface Parser<T> {
    T parse(ErrorInfo2 errorInfo);
}
