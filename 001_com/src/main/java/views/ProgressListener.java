/*
 * Lets a caller show or hide a progress indicator with one boolean.
 */
package views;

public interface ProgressListener {
    void setProgressVisible(boolean visible);
}
