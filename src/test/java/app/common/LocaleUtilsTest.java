package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocaleUtilsTest {

    @Before
    public void freshLanguagePrefs() {
        // The LanguagePrefs singleton keeps the preferences of the first application it saw, and with them
        // a language that an earlier test saved; this test's application has none saved.
        ReflectionHelpers.setStaticField(LanguagePrefs.class, "instance", null);
    }

    @Test
    public void aChosenLanguageIsKeptAndWrappedContextsUseIt() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(LocaleUtils.getSystemLocale(context), LocaleUtils.getCurrentLocale(context));
        assertFalse(LocaleUtils.isLocaleChanged(context, null));

        LocaleUtils.persistLocale(context, Locale.forLanguageTag("zh-Hant-TW"));

        assertEquals(Locale.TRADITIONAL_CHINESE, LocaleUtils.getCurrentLocale(context));
        Context wrapped = LocaleUtils.wrapContext(context, Locale.GERMANY);
        assertEquals(Locale.GERMANY, wrapped.getResources().getConfiguration().getLocales().get(0));
    }
}
