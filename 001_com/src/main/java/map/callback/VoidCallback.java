/*
 * Callback with no arguments and no result, invoked through run.
 */
package map.callback;

public interface VoidCallback {

    void run();
}
