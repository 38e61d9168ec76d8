package standin;

import android.app.Application;

import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.entity.UserInfo;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;

import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import app.settings.UserInfoManager;
import standin.cloud.CloudServer;

/**
 * Set-up that the robot page tests share: a cloud stand-in on which the signed-in user 1001 has
 * bound one online robot, with the app's clients pointed at it and its robot list synced.
 */
public final class SignedInOwner {

    private SignedInOwner() {
    }

    public static CloudServer startWithRobot(Application app, String sn) throws IOException {
        CloudServer cloud = start(app);
        cloud.clean().robotOnline(sn, "Hall", "S7");
        CleanClient.getCleanApi().bind("1", "1001").blockingFirst();
        SweeperManager.syncDevices(CleanClient.getCleanApi().getDevList().blockingFirst().getData().getList());
        return cloud;
    }

    /** The signed-in user 1001 with no robot yet, and the app's clients pointed at the cloud stand-in. */
    public static CloudServer start(Application app) throws IOException {
        CloudServer cloud = CloudServer.start();
        // The app keeps its cloud clients in static fields; each test's stand-in has its own port.
        ReflectionHelpers.setStaticField(CleanClient.class, "cleanApi", null);
        ReflectionHelpers.setStaticField(api.SweeperApi.class, "instance", null);
        System.setProperty("sweeper.api.url", cloud.url());
        UserInfo user = new UserInfo();
        user.qid = "1001";
        user.setSessionId("sid-1");
        UserInfoManager.getInstance(app).setUserInfo(user);
        return cloud;
    }
}
