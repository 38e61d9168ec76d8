package account;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.common.LocaleUtils;

/** The language the account's close-account page is asked for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LanguageHelperTest {
    @Test
    public void savedChineseLocaleGivesZhCn() {
        Application app = RuntimeEnvironment.getApplication();
        LocaleUtils.saveLocale(app, Locale.SIMPLIFIED_CHINESE);
        assertEquals("zh_CN", LanguageHelper.getAcceptLanguage(app, "en"));
    }

    @Test
    public void localeWithoutCountryGivesTheBareLanguage() {
        Application app = RuntimeEnvironment.getApplication();
        LocaleUtils.saveLocale(app, new Locale("fr"));
        assertEquals("fr", LanguageHelper.getAcceptLanguage(app, "en"));
    }
}
