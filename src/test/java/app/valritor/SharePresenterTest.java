package app.valritor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qihoo.smarthome.app.features.valritor.model.MyShareModel;
import com.qihoo.smarthome.app.util.AppContext;
import com.qihoo.smarthome.app.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.event.EventBus;

/** The shared-devices list reloads when the share tab (code 0) is announced on the event bus. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SharePresenterTest {

    @Test
    public void onlyShareTabEventReloadsTheList() throws Exception {
        // Nothing listens there, so the cloud refresh fails fast after the cached page.
        System.setProperty("smarthome.app.host", "127.0.0.1:9");
        AppContext.setContext(RuntimeEnvironment.getApplication());
        MyShareModel cached = new MyShareModel();
        cached.errno = 0;
        AppPreferences.setMyShareDevice(cached);

        final List<MyShareModel> shown = new ArrayList<>();
        final int[] hidden = {0};
        ShareListView view = new ShareListView() {
            public void setPresenter(SharePresenter presenter) { }
            public void showError(String error) { }
            public void showShareList(MyShareModel shareModel) { }
            public void showMoreShareList(MyShareModel shareModel) { shown.add(shareModel); }
            public void hideLoading() { hidden[0]++; }
        };
        SharePresenter presenter = new SharePresenter(RuntimeEnvironment.getApplication(), view);

        EventBus.getInstance().post(new ShareEvent(1));
        EventBus.getInstance().post(new ShareEvent(0));
        for (int i = 0; i < 200 && hidden[0] == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        presenter.detach();

        assertEquals(1, shown.size());
        assertEquals(1, hidden[0]);
    }
}
