/*
 * Implements a virtual joystick: a knob image is dragged inside a round background, and the drag
 * becomes an angle and a speed that are pushed to a JoyStickCallback and can also be read through
 * getters. Touches arrive through the view's own onTouch. A down on the knob while IDLE starts
 * DRAGGING. Moves translate the knob within a circular border and report a direction once past a
 * dead zone. Up or cancel reports the end and starts a Scroller that computeScroll uses to slide
 * the knob back, staying BACKING until it arrives and then going IDLE. The rest spot is captured
 * in onLayout, and the chosen layout must contain the three image ids looked up.
 */
package com.qihoo.smarthome.sweeper.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;

import com.qihoo.common.util.Logger;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.ViewIds;

public class JoyStickView extends FrameLayout implements View.OnTouchListener {

    public enum State {
        IDLE, DRAGGING, BACKING
    }

    /**
     * Fraction of the border below which a drag counts as centered: no callback and no arrow, and
     * angle and speed are 0.
     */
    private static final double DEADZONE = 0.2;

    private State state = State.IDLE;

    private ImageView background;
    private ImageView button;
    private ImageView arrow;

    /**
     * Knob being dragged or sliding back; hitButton sets it and computeScroll clears it when the
     * return finishes.
     */
    private View activeView;

    /**
     * Knob position at layout, used as its rest spot for offsets and for the return scroll.
     */
    private float centerX;
    private float centerY;

    /**
     * Finger position relative to the rest spot at down, so the knob moves by how far the finger
     * travels instead of jumping under it.
     */
    private float touchOffsetX;
    private float touchOffsetY;

    /**
     * Angle in radians within [-PI, PI] and speed within 0..1; both are reset to 0 on release and
     * inside the dead zone.
     */
    private float angle;
    private float speed;

    private Scroller scroller;

    private int style;

    private JoyStickCallback callback;

    /**
     * Without attributes, style stays 0 and the default layout is inflated.
     */
    public JoyStickView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public JoyStickView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initView(context);
    }

    public JoyStickView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        int resId = R.layout.widget_joystick;
        if (style == 2) {
            resId = R.layout.widget_joystick_v2;
        }
        View view = LayoutInflater.from(context).inflate(resId, this);
        background = view.findViewById(R.id.image_background);
        button = view.findViewById(R.id.image_button);
        arrow = view.findViewById(R.id.image_arrow);
        // The arrow stays hidden until a drag leaves the dead zone.
        arrow.setImageAlpha(0);
        scroller = new Scroller(context);

        // Being clickable lets the view consume DOWN, so the rest of the gesture reaches onTouch.
        setClickable(true);
        setOnTouchListener(this);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, ViewIds.Styleable.JoyStickView);
        if (a != null) {
            // Index 0 of the styleable, defaulting to 0.
            style = a.getInteger(0, 0);
            a.recycle();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            centerX = button.getX();
            centerY = button.getY();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                Logger.error("MotionEvent.ACTION_DOWN");
                // Skips pending drawable state transitions so pressed states show at once.
                background.jumpDrawablesToCurrentState();
                button.jumpDrawablesToCurrentState();
                // A hit while BACKING does not start a drag, because hitButton requires IDLE.
                if (hitButton(event)) {
                    state = State.DRAGGING;
                    if (callback != null) {
                        callback.onDragStart();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Logger.error("MotionEvent.ACTION_UP");
                background.jumpDrawablesToCurrentState();
                button.jumpDrawablesToCurrentState();
                // Only an active drag ends here; a release while IDLE or BACKING changes nothing.
                if (state == State.DRAGGING) {
                    if (activeView != null) {
                        angle = 0;
                        speed = 0;
                        if (callback != null) {
                            callback.onDragEnd();
                        }
                        arrow.setImageAlpha(0);
                        // Scrolls from the knob's current x/y to the rest spot, using the
                        // Scroller's default duration and int-truncated deltas.
                        scroller.startScroll((int) activeView.getX(), (int) activeView.getY(), (int) (centerX - activeView.getX()), (int) (centerY - activeView.getY()));
                        invalidate();
                    }
                    this.state = State.BACKING;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Logger.error("MotionEvent.ACTION_MOVE");
                if (state != State.DRAGGING || activeView == null) {
                    break;
                }
                // Finger travel since down, which is the knob's intended translation from the rest
                // spot.
                float offsetX = (float) event.getX() - centerX - touchOffsetX;
                float offsetY = (float) event.getY() - centerY - touchOffsetY;
                float rad = (float) Math.atan2(offsetY, offsetX);
                float distance = (float) Math.sqrt(
                        Math.pow(offsetX, 2) + Math.pow(offsetY, 2));
                // Background radius minus 70% of the knob's half size, so the knob may overhang
                // the edge; a 300 px background with a 100 px knob gives 150 - 35 = 115.
                float border = (float) (Math.min(background.getWidth(), background.getHeight()) / 2.0d) - (float) (Math.min(activeView.getWidth(), activeView.getHeight()) / 2.0d) * 0.7f;
                // Clamps along the same direction onto the border.
                if (distance > border) {
                    offsetX = (float) (border * Math.cos(rad));
                    offsetY = (float) (border * Math.sin(rad));
                    distance = border;
                }
                // With border 115 the dead zone is 23 px.
                if (distance > border * DEADZONE) {
                    // angle measured from straight up, normalized to [-PI, PI] and negated
                    angle = (float) (Math.PI / 2) + rad;
                    if (angle < 0) {
                        angle += 2.0d * Math.PI;
                    }
                    if (angle > Math.PI) {
                        angle -= 2.0d * Math.PI;
                    }
                    // The result is up 0, left PI/2, right -PI/2 and down -PI, so positive turns
                    // counterclockwise.
                    angle = -angle;
                    // Beyond the dead zone speed lies above 0.2 and at most 1.
                    speed = distance / border;
                    if (callback != null) {
                        callback.onDrag(angle, speed);
                    }
                    // 0° when pointing up and 90° when pointing right, so the arrow image is drawn
                    // pointing up.
                    arrow.setRotation((float) Math.toDegrees(rad + Math.PI / 2));
                    arrow.setImageAlpha(255);
                } else {
                    arrow.setImageAlpha(0);
                    angle = 0.0f;
                    speed = 0.0f;
                }
                // Translation is relative to the laid-out position, so the offset is applied from
                // the rest spot.
                ViewCompat.setTranslationX(activeView, offsetX);
                ViewCompat.setTranslationY(activeView, offsetY);
                break;
        }
        // Returning false lets the view's clickable touch handling consume the gesture as well.
        return false;
    }

    @Override
    public void computeScroll() {
        Logger.error("computeScroll()");
        if (activeView != null) {
            if (scroller.computeScrollOffset()) {
                ViewCompat.setX(activeView, scroller.getCurrX());
                ViewCompat.setY(activeView, scroller.getCurrY());
                invalidate();
            } else {
                activeView = null;
                state = State.IDLE;
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling also stops onTouch, since the framework calls a touch listener only on an
        // enabled view.
        background.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    private boolean hitButton(MotionEvent event) {
        boolean result = false;
        Rect rect = new Rect();
        // The hit rect is in this view's coordinates and includes the knob's current translation.
        button.getHitRect(rect);
        if (rect.contains((int) event.getX(), (int) event.getY())) {
            result = true;
            activeView = button;
            touchOffsetX = event.getX() - centerX;
            touchOffsetY = event.getY() - centerY;
        }
        return result && state == State.IDLE;
    }

    public State getState() {
        return state;
    }

    public float getAngle() {
        return angle;
    }

    public float getSpeed() {
        return speed;
    }

    public void setCallback(JoyStickCallback callback) {
        this.callback = callback;
    }

    /**
     * onDragStart is called once per drag, onDrag for each move beyond the dead zone, and
     * onDragEnd on release or cancel.
     */
    public interface JoyStickCallback {
        void onDragStart();

        void onDrag(float angle, float speed);

        void onDragEnd();
    }

}
