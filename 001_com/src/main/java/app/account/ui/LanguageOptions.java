package app.account.ui;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The languages the user can pick for the app. getLanguageNames and getLocales list the same
 * languages in the same order, so a position in one is the same language in the other.
 */
public class LanguageOptions {

    private static final LanguageOptions INSTANCE = new LanguageOptions();

    private final List<Locale> locales = Collections.unmodifiableList(Arrays.asList(
            Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE, Locale.US));

    private final List<String> languageNames = Collections.unmodifiableList(Arrays.asList(
            "简体中文", "繁體中文", "English (US)"));

    public static LanguageOptions getInstance() {
        return INSTANCE;
    }

    public List<Locale> getLocales() {
        return locales;
    }

    public List<String> getLanguageNames() {
        return languageNames;
    }
}
