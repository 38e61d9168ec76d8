package util;

/**
 * Remembers when the send-code countdowns of the account pages last started: primaryTime for the
 * SMS code item, secondaryTime for the email code item (milliseconds since the epoch, 0 = never).
 */
public class TimeRecorder {
    private static final TimeRecorder INSTANCE = new TimeRecorder();

    public long primaryTime;
    public long secondaryTime;

    public static TimeRecorder getInstance() {
        return INSTANCE;
    }
}
