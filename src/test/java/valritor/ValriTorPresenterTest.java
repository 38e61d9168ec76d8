package valritor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qihoo.smarthome.app.util.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Removing a user from a shared robot reports failure when the cloud can't be reached. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ValriTorPresenterTest {

    @Test
    public void deleteShareUserReportsFailureWhenCloudIsUnreachable() throws Exception {
        System.setProperty("smarthome.app.host", "127.0.0.1:9");
        AppContext.setContext(RuntimeEnvironment.getApplication());
        final List<Boolean> results = new ArrayList<>();
        ValriTorView view = new ValriTorView() {
            public void setPresenter(ValriTorPresenter presenter) { }
            public void onDeleteShareResult(boolean result) { results.add(result); }
        };
        new ValriTorPresenter(RuntimeEnvironment.getApplication(), view)
                .deleteShareUser("SN-1", 1, "qid-2", "13800000000");
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, results.size());
        assertEquals(Boolean.FALSE, results.get(0));
    }
}
