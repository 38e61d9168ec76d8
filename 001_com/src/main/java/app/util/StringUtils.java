/*
 * Null-safe emptiness check: true for null or for text of length zero.
 */
package app.util;

public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return (text == null) || (text.length() == 0);
    }

}
