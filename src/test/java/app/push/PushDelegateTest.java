package app.push;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.qihoo.pushsdk.client.PushLocalService;
import com.qihoo.pushsdk.client.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushDelegateTest {

    private static Intent messageIntent(long id, String body) {
        Bundle extras = new Bundle();
        extras.putString(PushLocalService.ACTION_NEW_MESSAGE, body);
        extras.putLong(PushLocalService.ACTION_MSG_ID, id);
        return new Intent().putExtras(extras);
    }

    @Test
    public void messageFromTheServiceReachesTheListenerOnceAndRestartReportsDisconnect() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> events = new ArrayList<>();
        PushManager.init(app);
        PushDelegate delegate = PushDelegate.getInstance(app);
        delegate.setListener(new PushListener() {
            @Override
            public void onMessage(String messageId, String content) {
                events.add("message " + messageId + " " + content);
            }

            @Override
            public void onDisconnected() {
                events.add("disconnected");
            }

            @Override
            public void onConnected() {
                events.add("connected");
            }
        });
        PushManager.setClient(delegate);

        PushLocalService.handleCommand(messageIntent(42L, "{}"));
        PushLocalService.handleCommand(messageIntent(42L, "{}"));
        Bundle restart = new Bundle();
        restart.putBoolean(PushLocalService.ACTION_NEED_RESTART, true);
        PushLocalService.handleCommand(new Intent().putExtras(restart));

        assertEquals(2, events.size());
        assertEquals("message 42 {}", events.get(0));
        assertEquals("disconnected", events.get(1));
    }
}
