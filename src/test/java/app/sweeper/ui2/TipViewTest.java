package app.sweeper.ui2;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.qihoo.smarthome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TipViewTest {

    private FrameLayout bar(Context context) {
        FrameLayout root = new FrameLayout(context);
        TextView text = new TextView(context);
        text.setId(R.id.text_tips);
        ImageView arrow = new ImageView(context);
        arrow.setId(R.id.icon_right_arrow);
        root.addView(text);
        root.addView(arrow);
        return root;
    }

    @Test
    public void aTipHidesAfterFiveSecondsAndShowingAgainRestartsTheTimer() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout root = bar(context);
        TipView tip = new TipView(root);
        assertEquals(View.GONE, root.getVisibility());

        tip.show("Robot is stuck", null);
        assertEquals(View.VISIBLE, root.getVisibility());
        assertEquals("Robot is stuck", ((TextView) root.findViewById(R.id.text_tips)).getText().toString());

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        tip.show("Dust bin full", null);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The first timer was cancelled, so the second tip is still up after six seconds in all.
        assertEquals(View.VISIBLE, root.getVisibility());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, root.getVisibility());
    }

    @Test
    public void withoutAListenerTheArrowClosesTheTip() {
        FrameLayout root = bar(RuntimeEnvironment.getApplication());
        TipView tip = new TipView(root);
        tip.show("Charging", null);
        root.findViewById(R.id.icon_right_arrow).performClick();
        assertEquals(View.GONE, root.getVisibility());
    }

    @Test
    public void aPersistentTipDropsTheBarActionOfTheTipBefore() {
        FrameLayout root = bar(RuntimeEnvironment.getApplication());
        TipView tip = new TipView(root);
        int[] faqOpened = {0};
        tip.show("Robot is offline", v -> faqOpened[0]++);
        tip.showPersistent("Keep the charging dock clear", null);
        root.performClick();
        assertEquals(0, faqOpened[0]);
    }
}
