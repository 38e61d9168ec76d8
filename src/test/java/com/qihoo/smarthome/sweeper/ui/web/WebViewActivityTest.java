package com.qihoo.smarthome.sweeper.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/** The starters the pages call: what each one asks the web page for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebViewActivityTest {

    private Intent started(Application app) {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void titledStartKeepsTheTitleBarAndTheCallersArguments() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle args = new WebViewActivity.Builder().withCookies(app, false).build();
        args.putString("sn", "SN1");
        WebViewActivity.start(app, "Guide", "https://guide.example/a.html", args, Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent intent = started(app);
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Guide", intent.getStringExtra("title"));
        assertEquals("https://guide.example/a.html", intent.getStringExtra("url"));
        assertTrue(intent.getBooleanExtra("hasTitleBar", false));
        assertFalse(intent.getBooleanExtra("fullscreen", true));
        assertEquals("SN1", intent.getStringExtra("sn"));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void fullscreenStartHasNoTitleBarAndANullArgumentsBundleIsAllowed() {
        Application app = RuntimeEnvironment.getApplication();
        WebViewActivity.startFullscreen(app, "https://bind.example/boot", null, Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent intent = started(app);
        assertTrue(intent.getBooleanExtra("fullscreen", false));
        assertFalse(intent.getBooleanExtra("hasTitleBar", true));
    }
}
