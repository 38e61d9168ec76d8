package standin;

import android.app.Activity;
import android.app.Instrumentation;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qihoo.local.utils.FastTimeUtils;

import org.robolectric.annotation.Implements;
import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Priority;

/**
 * The phone's activities (registered in robolectric.properties; Robolectric is the phone here): on
 * a phone the process, and each page in it, ends when the app is gone, while Robolectric keeps a
 * test's pages alive into the next test, where they still hear its events on the process-wide
 * buses. Each test's open pages are closed when it ends, as Android closes them.
 */
@Implements(Activity.class)
public class ActivityStandIn extends ShadowActivity {
    private static final List<ActivityStandIn> open = new ArrayList<>();

    public ActivityStandIn() {
        synchronized (open) {
            open.add(this);
        }
    }

    /** Closes what the test left open (run by Robolectric after each test, before its own resets). */
    @Priority(1)
    public static class EndOfTest implements ShadowProvider {
        @Override
        public void reset(ClassTracker classTracker) {
            List<ActivityStandIn> left;
            synchronized (open) {
                left = new ArrayList<>(open);
                open.clear();
            }
            Instrumentation instrumentation = new Instrumentation();
            // What the pages save as they close (the robot page's map) is written at once, into this
            // test's cache and not the next one's, as the process's last work before it ends.
            Function<? super Scheduler, ? extends Scheduler> io = RxJavaPlugins.getIoSchedulerHandler();
            RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
            for (ActivityStandIn shadow : left) {
                Activity activity = shadow.realActivity;
                if (activity == null || activity.isDestroyed()) {
                    continue;
                }
                try {
                    if (activity instanceof LifecycleOwner) {
                        Lifecycle.State state = ((LifecycleOwner) activity).getLifecycle().getCurrentState();
                        if (state.isAtLeast(Lifecycle.State.RESUMED)) {
                            instrumentation.callActivityOnPause(activity);
                        }
                        if (state.isAtLeast(Lifecycle.State.STARTED)) {
                            instrumentation.callActivityOnStop(activity);
                        }
                    }
                    instrumentation.callActivityOnDestroy(activity);
                } catch (Throwable ignored) {
                    // A page that fails to close is the test's own fault, reported there.
                }
            }
            RxJavaPlugins.setIoSchedulerHandler(io);
            // The local broadcasts' registry holds the first test's application for good.
            ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
            // The tap guard's last tap is on the clock that Robolectric turns back for each test.
            ReflectionHelpers.setStaticField(FastTimeUtils.class, "lastTime", 0L);
            // The map cache's memory (each robot's last map, with its zones), which a new process starts without.
            ReflectionHelpers.setStaticField(com.qihoo.smarthome.sweeper.cache.XCCacheManager.class, "instance", null);
            // The push service's keep-alive, which each start of the SDKs turns on with the stored choice.
            if (com.qihoo.pushsdk.client.PushManager.getConfig() != null) {
                com.qihoo.pushsdk.client.PushManager.getConfig().pushEnabled = false;
            }
            com.qihoo.pushsdk.client.PushService.foregroundKeepAlive = false;
        }

        @Override
        public String[] getProvidedPackageNames() {
            return new String[0];
        }

        @Override
        public Collection<Map.Entry<String, String>> getShadows() {
            return Collections.emptyList();
        }
    }
}
