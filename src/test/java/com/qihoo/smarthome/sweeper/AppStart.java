package com.qihoo.smarthome.sweeper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.cloud.CloudServer;
import standin.push.PushServer;
import standin.RobotBluetooth;
import standin.RobotNearby;
import standin.robot.RobotHotspot;
import standin.robot.RobotLan;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): does the phone's part only. Robolectric creates the manifest's
 * application; this launches the manifest's launcher activity, runs the main looper so the app's
 * own code moves on, starts each activity the app asks for, hands results back, and prints each
 * screen's visible texts and writes a PNG of it (into app-start/ of the build folder, or
 * -Dappstart.dir). The user's part, where a screen waits for one, is a tap on the button named by
 * -Dappstart.tap (a view id name, default btn_ok: agreeing to the privacy policy). A robot stand-in
 * in pairing mode is near the phone (standin.RobotNearby), and one over Bluetooth
 * (standin.RobotBluetooth) and one on the LAN (RobotNearby.onLan), for the pages that add a robot.
 *
 *   mvn -B -ntp test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private CloudServer cloud;
    private PushServer push;
    private RobotHotspot robot;
    private RobotHotspot bluetoothRobot;
    private RobotLan lanRobot;
    private final List<Activity> screens = new ArrayList<>();

    @Before
    public void startStandInServers() throws Exception {
        cloud = CloudServer.start();
        System.setProperty("sweeper.api.url", cloud.url());
        System.setProperty("sweeper.ota.url", cloud.url());
        System.setProperty("sweeper.config.url", cloud.url());
        System.setProperty("sweeper.log.url", cloud.url());
        System.setProperty("qhadsdk.api.url", cloud.url());
        System.setProperty("qcloud.servertime.url", cloud.host());
        System.setProperty("qcloud.logdispatch.url", cloud.host());
        System.setProperty("qcloud.logstore.url", cloud.host());
        System.setProperty("smarthome.app.url", cloud.url());
        System.setProperty("lannonex.passthrough.url", cloud.host());
        push = PushServer.start();
        System.setProperty("push.dispatch.url", push.dispatchUrl());
        robot = RobotNearby.start(cloud, "SN-0001");
        lanRobot = RobotNearby.onLan(cloud, "SN-L001");
        bluetoothRobot = RobotBluetooth.start(cloud, "SN-B001");
    }

    @After
    public void stopStandInServers() {
        RobotNearby.stop(lanRobot);
        RobotNearby.stop(robot);
        bluetoothRobot.stop();
        cloud.stop();
        push.stop();
    }

    @Test
    public void start() throws Exception {
        run(Integer.getInteger("appstart.steps", 6));
    }

    /** Launches the app and follows it for the given number of screens; returns those screens. */
    List<Activity> run(int steps) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        return run(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), steps);
    }

    List<Activity> run(Intent launch, int steps) throws Exception {
        Activity current = start(launch);
        for (int step = 1; current != null && step <= steps; step++) {
            idle();
            show(step, current);
            current = next(current);
        }
        return screens;
    }

    /**
     * What the system does next: the activity the app started (after the user's tap, where the
     * screen waits for one), or the result of a finished screen back to the screen under it.
     */
    private Activity next(Activity current) throws Exception {
        Intent started = shadowOf(current.getApplication()).getNextStartedActivity();
        if (started == null && !current.isFinishing() && tap(current)) {
            idle();
            started = shadowOf(current.getApplication()).getNextStartedActivity();
        }
        if (started != null) {
            return start(started);
        }
        return current.isFinishing() ? returnResult(current) : null;
    }

    private Activity returnResult(Activity finished) throws Exception {
        for (int i = screens.indexOf(finished) - 1; i >= 0; i--) {
            Activity caller = screens.get(i);
            if (!caller.isFinishing()) {
                ShadowActivity shadow = shadowOf(finished);
                shadowOf(caller).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
                idle();
                Intent started = shadowOf(caller.getApplication()).getNextStartedActivity();
                return started != null ? start(started) : caller;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent().getClassName();
        System.out.println("start: " + name);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        screens.add(activity);
        return activity;
    }

    private boolean tap(Activity activity) {
        String name = System.getProperty("appstart.tap", "btn_ok");
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        View button = id != 0 ? activity.findViewById(id) : null;
        if (button == null || !button.isShown()) {
            return false;
        }
        System.out.println("tap: " + name);
        return button.performClick();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    private void show(int step, Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        System.out.println("screen " + step + ": " + activity.getClass().getName());
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (String text : texts) {
            System.out.println("  " + text);
        }
        String dirName = System.getProperty("appstart.dir");
        File dir = dirName != null ? new File(dirName)
                : new File(new File(activity.getPackageResourcePath()).getParentFile(), "app-start");
        dir.mkdirs();
        File png = new File(dir, "screen-" + step + "-" + activity.getClass().getSimpleName() + ".png");
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  png: " + png);
    }

    public static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
