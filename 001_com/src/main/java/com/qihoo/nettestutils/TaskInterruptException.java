/*
 * Checked exception appendLine throws on cancellation; runTests catches it silently.
 */
package com.qihoo.nettestutils;

public class TaskInterruptException extends Exception {
    public TaskInterruptException(String message) {
        super(message);
    }
}
