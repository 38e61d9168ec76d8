/*
 * Carries one send attempt's outcome: success flag and message text.
 */
package app.report2;

public final class SendResult {
    public boolean success = false;
    public String message = "";

    public SendResult() {
    }
}
