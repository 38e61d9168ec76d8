package control;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The steering-wheel page's link check: replies counted over the last 25 packets. */
public class ControlSenderTest {

    @Test
    public void noCountUntilTheWindowIsFullThenTheRepliesInIt() {
        ControlSender sender = new ControlSender();
        for (int i = 0; i < 24; i++) {
            assertEquals(-1, sender.getRecvNum(i % 2 == 0));
        }
        // 12 of the first 24 packets were answered, plus this one.
        assertEquals(13, sender.getRecvNum(true));
        // The oldest packet (answered) leaves the window.
        assertEquals(12, sender.getRecvNum(false));
    }

    @Test
    public void aRobotThatNeverAnswersCountsZero() {
        ControlSender sender = new ControlSender();
        long last = 0;
        for (int i = 0; i < 25; i++) {
            last = sender.getRecvNum(false);
        }
        assertEquals(0, last);
    }
}
