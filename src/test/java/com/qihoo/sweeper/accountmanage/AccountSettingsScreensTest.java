package com.qihoo.sweeper.accountmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.contrarywind.view.WheelView;
import com.qihoo.smarthome.sweeper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

import account.AdSettingHelper;
import app.account.ui.LanguageOptions;
import app.common.LocaleUtils;

/** The account's own settings screens: personalised ads per account, and the app's language. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountSettingsScreensTest {

    @org.junit.Before
    public void forgetTheLanguageOfEarlierTests() {
        // LanguagePrefs keeps its store in static fields, and the app changes the shared
        // configuration's locale in place: both outlive a test in the same sandbox.
        org.robolectric.util.ReflectionHelpers.setStaticField(app.common.LanguagePrefs.class, "instance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(app.common.LanguagePrefs.class, "prefs", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(app.common.LanguagePrefs.class, "editor", null);
        android.content.res.Configuration configuration = RuntimeEnvironment.getApplication().getResources().getConfiguration();
        configuration.setLocales(new android.os.LocaleList(Locale.US));
    }

    @Test
    public void theAdRowSwitchesAndSavesTheAccountsChoice() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherSettingsActivity.class).putExtra("qid", "qid7");
        OtherSettingsActivity activity = Robolectric.buildActivity(OtherSettingsActivity.class, intent).setup().get();
        CheckBox box = activity.findViewById(R.id.check_box_third_ad);
        boolean before = box.isChecked();

        activity.findViewById(R.id.rl_third_ad).performClick();
        assertEquals(!before, box.isChecked());
        assertEquals(before ? 0 : 1, AdSettingHelper.getAdState(activity, "qid7"));

        activity.findViewById(R.id.rl_third_ad).performClick();
        assertEquals(before, box.isChecked());
        assertEquals(before ? 1 : 0, AdSettingHelper.getAdState(activity, "qid7"));
    }

    @Test
    public void keepingTheCurrentLanguageJustClosesTheScreen() {
        LanguageChangeActivity activity = Robolectric.buildActivity(LanguageChangeActivity.class).setup().get();
        WheelView wheel = activity.findViewById(R.id.wheel_language);
        wheel.setCurrentItem(LanguageOptions.getInstance().getLocales().indexOf(LocaleUtils.getSystemLocale(activity)));

        activity.findViewById(R.id.btn_right_text).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(null, LocaleUtils.getSavedLocale(activity));
    }

    @Test
    public void savingAnotherLanguageKeepsItForTheNextStart() {
        LanguageChangeActivity activity = Robolectric.buildActivity(LanguageChangeActivity.class).setup().get();
        WheelView wheel = activity.findViewById(R.id.wheel_language);
        // The test runs under en_US, so Chinese is a change.
        int chinese = LanguageOptions.getInstance().getLocales().indexOf(Locale.SIMPLIFIED_CHINESE);
        assertTrue(chinese >= 0);
        wheel.setCurrentItem(chinese);

        activity.findViewById(R.id.btn_right_text).performClick();

        assertEquals(Locale.SIMPLIFIED_CHINESE, LocaleUtils.getSavedLocale(activity));
        Intent restart = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.qihoo.smarthome.sweeper.ui.SplashActivity", restart.getComponent().getClassName());
    }
}
