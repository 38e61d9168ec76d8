package app.common;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppUtilsTest {

    private final Locale saved = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    @Test
    public void sizesClimbTheUnitLadderAndStopAtTheLargestUnit() {
        assertEquals("1.50KB", AppUtils.formatSize(1536, "0.00"));
        assertEquals("512Bytes", AppUtils.formatSize(512, "0"));
        assertEquals("2048TB", AppUtils.formatSize(2048L * 1024 * 1024 * 1024 * 1024, "0"));
    }

    @Test
    public void pageLanguageSuffixFollowsTheDeviceLocale() {
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        assertEquals("", AppUtils.getLanguageSuffix());
        Locale.setDefault(Locale.TRADITIONAL_CHINESE);
        assertEquals("_tw", AppUtils.getLanguageSuffix());
        Locale.setDefault(Locale.GERMANY);
        assertEquals("_de", AppUtils.getLanguageSuffix());
        Locale.setDefault(new Locale("nl", "NL"));
        assertEquals("_us", AppUtils.getLanguageSuffix());
    }

    @Test
    public void urlHelpersKeepOnlyWebAddresses() {
        assertEquals(".example.com", AppUtils.getUrlDomain("https://shop.example.com/item"));
        assertEquals("", AppUtils.getUrlDomain("ftp://shop.example.com"));
        assertEquals(7, AppUtils.getJsonInt("{\"count\":7}", "count"));
        assertEquals(0, AppUtils.getJsonInt("not json", "count"));
    }
}
