package com.qihoo.smarthome.sweeper.common;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.qihoo.smarthome.sweeper.common.widget.JoyStickView;
import com.qihoo.smarthome.sweeper.common.widget.SteeringWheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The remote-control widgets: the joystick and the steering wheel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "mdpi")
public class ControlWidgetsTest {

    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    private static void layOut(View view, int size) {
        int spec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        view.measure(spec, spec);
        view.layout(0, 0, size, size);
    }

    @Test
    public void theJoystickReportsDirectionAndSpeedAndItsRelease() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JoyStickView joyStick = new JoyStickView(activity);
        List<String> calls = new ArrayList<>();
        joyStick.setCallback(new JoyStickView.JoyStickCallback() {
            @Override
            public void onStart() {
                calls.add("start");
            }

            @Override
            public void onJoyMove(float angle, float speed) {
                calls.add(String.format(Locale.US, "move %.2f %.2f", angle, speed));
            }

            @Override
            public void onJoyRelease() {
                calls.add("release");
            }
        });
        // A 180 px background and a 64 px button in the middle of 400 px: 67.6 px of travel.
        layOut(joyStick, 400);

        joyStick.onTouch(joyStick, touch(MotionEvent.ACTION_DOWN, 200, 200));
        assertEquals(JoyStickView.State.DRAGGING, joyStick.getState());
        joyStick.onTouch(joyStick, touch(MotionEvent.ACTION_MOVE, 205, 200)); // inside the dead zone
        joyStick.onTouch(joyStick, touch(MotionEvent.ACTION_MOVE, 260, 200)); // right
        joyStick.onTouch(joyStick, touch(MotionEvent.ACTION_MOVE, 200, 100)); // up, past the edge
        joyStick.onTouch(joyStick, touch(MotionEvent.ACTION_UP, 200, 100));

        assertEquals("[start, move -1.57 0.89, move -0.00 1.00, release]", calls.toString());
        assertEquals(JoyStickView.State.BACKING, joyStick.getState());
        assertEquals(0f, joyStick.getSpeed(), 0f);
    }

    private static Bitmap icon(int left, int top, int right, int bottom) {
        Bitmap bitmap = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        return bitmap;
    }

    @Test
    public void theSteeringWheelReportsThePressedButtonUntilItIsReleased() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SteeringWheelView wheel = new SteeringWheelView(activity);
        wheel.forwardButtonIcon = icon(30, 0, 60, 30);
        wheel.leftButtonIcon = icon(0, 30, 30, 60);
        wheel.rightButtonIcon = icon(60, 30, 90, 60);
        wheel.chargeButtonIcon = icon(30, 60, 60, 90);
        List<String> events = new ArrayList<>();
        wheel.setOnButtonListener((button, state) -> events.add(button + ":" + state));
        layOut(wheel, 90);

        wheel.onTouch(wheel, touch(MotionEvent.ACTION_DOWN, 10, 45));
        wheel.onTouch(wheel, touch(MotionEvent.ACTION_UP, 10, 45));
        wheel.onTouch(wheel, touch(MotionEvent.ACTION_DOWN, 45, 80));
        wheel.onTouch(wheel, touch(MotionEvent.ACTION_CANCEL, 45, 80));
        // A press on no button reports nothing, and neither does its release.
        wheel.onTouch(wheel, touch(MotionEvent.ACTION_DOWN, 5, 5));
        wheel.onTouch(wheel, touch(MotionEvent.ACTION_UP, 5, 5));

        assertEquals("[" + SteeringWheelView.ID_LEFT_BUTTON + ":0, " + SteeringWheelView.ID_LEFT_BUTTON + ":1, "
                + SteeringWheelView.ID_CHARGE_BUTTON + ":0, " + SteeringWheelView.ID_CHARGE_BUTTON + ":1]",
                events.toString());
    }
}
