/*
 * Reports null, empty, or trim-to-empty strings as blank.
 */
package app.util2;

public class StringUtils {
  public static boolean isBlank(String text) {
    return (text == null) || (text.trim().length() == 0);
  }
}
