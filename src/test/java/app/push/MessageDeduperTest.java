package app.push;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageDeduperTest {

    @Test
    public void repeatedIdIsDroppedUntilItExpires() {
        MessageDeduper deduper = new MessageDeduper(120, 350);
        assertFalse(deduper.checkAndAdd("m1"));
        assertTrue(deduper.checkAndAdd("m1"));

        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 121_000);
        // A new id triggers eviction of the expired one.
        assertFalse(deduper.checkAndAdd("m2"));
        assertFalse(deduper.checkAndAdd("m1"));
    }

    @Test
    public void oldestIdIsEvictedWhenCountExceeded() {
        MessageDeduper deduper = new MessageDeduper(120, 2);
        deduper.checkAndAdd("a");
        deduper.checkAndAdd("b");
        deduper.checkAndAdd("c");
        assertTrue(deduper.checkAndAdd("b"));
        assertFalse(deduper.checkAndAdd("a"));
    }
}
