package app.common;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The record list's date line: month name from the language's list, then day and 24-hour time. */
public class DateTextFormatterTest {
    private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug",
            "Sep", "Oct", "Nov", "Dec"};
    private TimeZone savedZone;
    private Locale savedLocale;

    @Before
    public void pinZone() {
        savedZone = TimeZone.getDefault();
        savedLocale = Locale.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Locale.setDefault(Locale.US);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
        Locale.setDefault(savedLocale);
    }

    @Test
    public void monthComesFromTheListAndTimeIsPadded() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2024, Calendar.DECEMBER, 5, 8, 7);
        assertEquals("Dec 5 08:07",
                DateTextFormatter.formatDateTime(c.getTimeInMillis(), "%1$s %2$d %3$02d:%4$02d", MONTHS));
    }

    @Test
    public void afternoonUsesTheTwentyFourHourClock() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2024, Calendar.JANUARY, 31, 23, 59);
        assertEquals("31/Jan 23:59",
                DateTextFormatter.formatDateTime(c.getTimeInMillis(), "%2$d/%1$s %3$02d:%4$02d", MONTHS));
    }
}
