package com.qihoo.smarthome.app.features.mycenter.commonsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.qihoo.pushsdk.client.PushManager;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.app.log.CLog;
import com.qihoo.smarthome.app.ui.DebugActivity;
import com.qihoo.smarthome.app.util.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The about screen: the user agreement opens in the common web page as the agreement; three
 * quick taps on the version turn file logging on and show the debug entry, which opens the debug
 * page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyAboutActivityTest {

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        // the app starts push (PushSdk.init) before any page; the version taps hand the log switch to it
        PushManager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        CLog.setFileLog(false);
        PushManager.setFileLog(false);
        // ButterKnife's click handlers take the next tap only once the main looper has run
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theUserAgreementOpensInTheWebPageUnderItsTitle() {
        Activity about = Robolectric.buildActivity(MyAboutActivity.class).setup().get();
        assertEquals("7.3.0.0", ((TextView) about.findViewById(R.id.version_text)).getText().toString());

        about.findViewById(R.id.item_user_profile).performClick();
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(CommonWebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(about.getString(R.string.url_user_agreement), web.getStringExtra("url"));

        assertEquals(CommonWebviewActivity.FROMUSERPTOTOCOL, web.getIntExtra("from", 0));
    }

    @Test
    public void threeQuickTapsOnTheVersionTurnOnFileLoggingAndTheDebugEntry() {
        CLog.setFileLog(false);
        Activity about = Robolectric.buildActivity(MyAboutActivity.class).setup().get();
        View debug = about.findViewById(R.id.view_debug);
        assertEquals(View.GONE, debug.getVisibility());

        View version = about.findViewById(R.id.version_explain);
        version.performClick();
        version.performClick();
        assertFalse(CLog.isFileLog());
        version.performClick();

        assertTrue(CLog.isFileLog());
        assertEquals(View.VISIBLE, debug.getVisibility());
        debug.performClick();
        assertEquals(DebugActivity.class.getName(),
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }
}
