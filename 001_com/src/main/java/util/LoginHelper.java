package util;

/**
 * The helper a direct third-party sign-in page keeps; the page makes one and calls nothing on it,
 * so it holds nothing.
 */
public class LoginHelper {
}
