package standin;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.map.MapTextureView;
import com.qihoo.smarthome.sweeper.map.MapView;
import com.qihoo.smarthome.sweeper.map.shape.MapShape;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import com.qihoo.smarthome.sweeper.service.PushReceiverService;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.carpet.SweepAreaOverlay;
import app.sweeper.overlay.FreeformAreaShape;
import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The robot's side of the push in tests: its reports (event 4) and its answers to commands
 * (event 10) reach the app the way the push service hands them on (PushReceiver, then
 * PushReceiverService); the map it reports with two rooms, its page with that map and the pages its
 * more options open, and a finger on the map.
 */
public final class RobotPush {

    private RobotPush() {
    }

    /** What the robot's firmware can do (SweeperSupport fields), as the home syncs it from the cloud's device list. */
    public static void supports(CloudServer cloud, String sn, JSONObject support) {
        cloud.clean().robotSupports(sn, support);
        SweeperManager.syncDevices(CleanClient.getCleanApi().getDevList().blockingFirst().getData().getList());
    }

    /**
     * The robot's page as the home's card opens it (FragmentsActivity "main"), once the robot has
     * reported itself idle with the two-room map.
     */
    public static ActivityController<FragmentsActivity> openPageWithRooms(Application app, String sn) throws Exception {
        ActivityController<FragmentsActivity> page = Robolectric.buildActivity(FragmentsActivity.class,
                new Intent(app, FragmentsActivity.class).putExtra(FragmentsActivity.EXTRA_TYPE, "main").putExtra("sn", sn)
                        .putExtra("operateType", 0).putExtra("operateContent", (String) null)).setup();
        reports(app, sn, "20001", new JSONObject().put("mode", "idle").put("elecReal", 80));
        reports(app, sn, "20002", mapWithTwoRooms(5, "c5"));
        waitFor(() -> SweeperManager.getOrCreate(sn).getMapInfo() != null);
        return page;
    }

    /** A report the robot sends on its own (20001 status, 20002 map, 20003 error ...). */
    public static void reports(Application app, String sn, String infoType, JSONObject data) throws Exception {
        push(app, sn, 4, infoType, "t-report", data);
    }

    /** The robot's answer to a command of this infotype. */
    public static void answers(Application app, String sn, String infoType, String taskId, JSONObject data) throws Exception {
        push(app, sn, 10, infoType, taskId, data);
    }

    /** The last command of this infotype that the robot got through the cloud, or null. */
    public static JSONObject lastCommand(CloudServer cloud, String sn, String infoType) {
        JSONObject found = null;
        for (JSONObject command : cloud.clean().commands(sn)) {
            if (command.optString("infoType").equals(infoType)) {
                found = command;
            }
        }
        return found;
    }

    private static void push(Application app, String sn, int event, String infoType, String taskId, JSONObject data) throws Exception {
        JSONObject protocol = new JSONObject().put("infoType", infoType).put("data", data);
        JSONObject eventHead = new JSONObject().put("event", event).put("sn", sn).put("taskid", taskId)
                .put("createTime", 1700000000L).put("data", protocol.toString());
        Intent push = new Intent("com.qihoo.smarthome.sweeper.service.PushReceiver.ACTION");
        push.putExtra("payload", new JSONObject().put("devType", 3).put("encrypt", 0).put("data", eventHead.toString()).toString());
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        // The push SDK's own service (PushService) may have been started first.
        while (!PushReceiverService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(PushReceiverService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A 40 x 30 map of 5 cm cells from (-1 m, -0.75 m), walls round its edge, floor inside, split
     * at x = 0 into two rooms: 1 "Hall" on the left and 2 "Study" on the right (their corners in
     * the map's millimetres).
     */
    public static JSONObject mapWithTwoRooms(long mapId, String cleanId) throws Exception {
        byte[] cells = new byte[40 * 30];
        for (int i = 0; i < cells.length; i++) {
            int x = i % 40, y = i / 40;
            cells[i] = (byte) (x == 0 || y == 0 || x == 39 || y == 29 ? 1 : 2);
        }
        // One LZ4 run of literals: 15 counted in the token, the rest in bytes of up to 255.
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        packed.write(0xF0);
        int rest = cells.length - 15;
        for (; rest >= 255; rest -= 255) {
            packed.write(255);
        }
        packed.write(rest);
        packed.write(cells, 0, cells.length);
        JSONArray rooms = new JSONArray()
                .put(room(1, "Hall", -950, 0))
                .put(room(2, "Study", 0, 950));
        return new JSONObject().put("mapId", mapId).put("cleanId", cleanId).put("pathId", 1)
                .put("width", 40).put("height", 30).put("resolution", 0.05).put("x_min", -1).put("y_min", -0.75)
                .put("map", Base64.encodeToString(packed.toByteArray(), Base64.NO_WRAP))
                .put("smartArea", new JSONObject().put("mapId", mapId).put("value", rooms));
    }

    private static JSONObject room(int id, String name, int left, int right) throws Exception {
        JSONArray corners = new JSONArray()
                .put(new JSONArray().put(left).put(-700)).put(new JSONArray().put(right).put(-700))
                .put(new JSONArray().put(right).put(700)).put(new JSONArray().put(left).put(700));
        return new JSONObject().put("id", id).put("active", "normal")
                .put("name", Base64.encodeToString(name.getBytes("UTF-8"), Base64.NO_WRAP)).put("vertexs", corners);
    }

    /**
     * The page that the robot page's more-options button with this title opens (FragmentsActivity
     * page of this type), once the robot has reported the two-room map; its map view has the
     * surface that the phone's first draw gives it.
     */
    public static FragmentsActivity openFromMore(Application app, String sn, String title, String type) throws Exception {
        FragmentsActivity page = openPageWithRooms(app, sn).get();
        Fragment robot = page.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The robot page opens a map page only once its presenter holds the map (else it opens the no-map tips).
        sweeper.MapPresenter robotMap = ReflectionHelpers.getField(robot, "mapPresenter");
        waitFor(() -> !robotMap.isMapEmpty());
        RecyclerView more = robot.getChildFragmentManager().findFragmentById(R.id.layout_more_container)
                .getView().findViewById(R.id.recycler_view);
        waitFor(() -> itemWithText(more, title) != null);
        itemWithText(more, title).performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(type, opened.getStringExtra(FragmentsActivity.EXTRA_TYPE));
        // A quick phone: the page has loaded the map (its IO work done at once) before its first layout.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        ActivityController<FragmentsActivity> editor;
        try {
            editor = Robolectric.buildActivity(FragmentsActivity.class, opened).create().start().postCreate(null).resume();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        MapView map = editor.visible().get().findViewById(R.id.view_sweeper_map);
        map.onSurfaceTextureAvailable(new SurfaceTexture(0), map.getWidth(), map.getHeight());
        return editor.get();
    }

    /** The more-options button with this title, as the panel lays it out; null while it has none. */
    private static View itemWithText(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** True when the whole two-room map (2 m x 1.5 m) shows inside the map view. */
    public static boolean showsTheWholeMap(MapTextureView map) {
        float[] corners = {-1000, -750, 1000, 750};
        map.getMapManager().getMatrix().mapPoints(corners);
        return Math.min(corners[0], corners[2]) >= 0 && Math.max(corners[0], corners[2]) <= map.getWidth()
                && Math.min(corners[1], corners[3]) >= 0 && Math.max(corners[1], corners[3]) <= map.getHeight();
    }

    /** The names of the rooms selected on this room layer, as a list. */
    public static String selectedRooms(SweepAreaOverlay rooms) {
        List<String> names = new ArrayList<>();
        for (MapShape room : rooms.getShapes()) {
            if (room.isSelected()) {
                names.add(((FreeformAreaShape) room).getName());
            }
        }
        return names.toString();
    }

    /** A tap on the map view at a point of the map (in the map's millimetres). */
    public static void tapMap(MapView map, float x, float y) {
        float[] at = onScreen(map, x, y);
        touch(map, MotionEvent.ACTION_DOWN, at);
        touch(map, MotionEvent.ACTION_UP, at);
    }

    /** A finger drawn across the map view from one point of the map to another. */
    public static void dragMap(MapView map, float fromX, float fromY, float toX, float toY) {
        touch(map, MotionEvent.ACTION_DOWN, onScreen(map, fromX, fromY));
        for (int step = 1; step <= 4; step++) {
            touch(map, MotionEvent.ACTION_MOVE, onScreen(map, fromX + (toX - fromX) * step / 4, fromY + (toY - fromY) * step / 4));
        }
        touch(map, MotionEvent.ACTION_UP, onScreen(map, toX, toY));
    }

    /** Draws the map's layers once, as the surface does each frame (the shapes work out where they are on the screen there); the picture drawn. */
    public static Bitmap drawMap(MapView map) {
        Bitmap drawn = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.getMapManager().drawLayers(new Canvas(drawn));
        return drawn;
    }

    /** A tap on the icon that the shape keeps the screen bounds of in this field, where the surface draws it. */
    public static void tapIcon(MapView map, MapShape shape, String iconField) {
        drawMap(map);
        RectF icon = ReflectionHelpers.getField(shape, iconField);
        float[] at = {icon.centerX(), icon.centerY()};
        touch(map, MotionEvent.ACTION_DOWN, at);
        touch(map, MotionEvent.ACTION_UP, at);
    }

    private static float[] onScreen(MapView map, float x, float y) {
        float[] point = {x, y};
        map.getMapManager().getMatrix().mapPoints(point);
        return point;
    }

    private static void touch(MapView map, int action, float[] at) {
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0], at[1], 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the cloud answers on its own threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }
}
