package com.qihoo.smarthome.app.features.mycenter.commonsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.qihoo.smarthome.app.features.feedback.FeedBackActivity;
import com.qihoo.smarthome.R;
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
 * The common web page titles itself by where it was opened from: the user guide gets a feedback
 * button that opens the feedback page; a page with neither a known source nor a title hides the
 * title bar; one opened without an address closes on back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonWebviewActivityTest {

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // ButterKnife's click handlers take the next tap only once the main looper has run
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent open(int from, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebviewActivity.class)
                .putExtra("url", "https://app.vendor.example/guide.html");
        if (from != 0) {
            intent.putExtra("from", from);
        }
        if (title != null) {
            intent.putExtra("title", title);
        }
        return intent;
    }

    @Test
    public void theUserGuideOffersFeedback() {
        Activity page = Robolectric.buildActivity(CommonWebviewActivity.class,
                open(CommonWebviewActivity.FROMUSERGUIDE, null)).setup().get();
        assertEquals(page.getString(R.string.user_guide_text),
                ((TextView) page.findViewById(R.id.common_title_text)).getText().toString());
        View feedback = page.findViewById(R.id.btn_right_text);
        assertEquals(View.VISIBLE, feedback.getVisibility());

        feedback.performClick();
        assertEquals(FeedBackActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutSourceOrTitleTheTitleBarIsHidden() {
        Activity titled = Robolectric.buildActivity(CommonWebviewActivity.class, open(0, "News")).setup().get();
        assertEquals("News", ((TextView) titled.findViewById(R.id.common_title_text)).getText().toString());

        Activity bare = Robolectric.buildActivity(CommonWebviewActivity.class, open(0, null)).setup().get();
        assertEquals(View.GONE, bare.findViewById(R.id.activity_top_layout).getVisibility());
    }

    @Test
    public void withoutAnAddressBackClosesThePage() {
        Activity page = Robolectric.buildActivity(CommonWebviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommonWebviewActivity.class).putExtra("url", "")).setup().get();
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
