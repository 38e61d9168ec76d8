/*
 * On-screen joystick: the user drags a button image inside a round background, the position is
 * reported as an angle and a speed, and the button animates back when released. Touches go through
 * onTouch, which moves the button by translation while DRAGGING and starts a Scroller on release.
 * computeScroll then steps the button's position each frame until the scroll ends. The state goes
 * from IDLE to DRAGGING on a down on the button, to BACKING on up or cancel, and back to IDLE when
 * the scroller finishes.
 */
package com.qihoo.smarthome.sweeper.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;

import com.qihoo.smarthome.R;

import app.sweeper.Logger;

import androidx.core.view.ViewCompat;

public class JoyStickView extends FrameLayout implements View.OnTouchListener {

    private View activeView;
    private Scroller scroller;

    private float angle;
    private float speed;

    private State state = State.IDLE;
    /**
     * Read from XML: style 2 inflates the v2 layout, and any other value inflates the default one.
     */
    private int layoutStyle;

    /**
     * Finger position at the down, relative to the button's rest point; subtracting it later makes
     * the button move by how far the finger travelled, not jump to the finger.
     */
    private float touchOffsetX;
    private float touchOffsetY;

    /**
     * The button's laid-out left and top, not its middle; both the move math and the return scroll
     * treat this point as the rest position.
     */
    private float centerX;
    private float centerY;

    private ImageView backgroundImage;
    private ImageView buttonImage;
    private ImageView arrowImage;

    private JoyStickCallback callback;

    public interface JoyStickCallback {
        void onStart();
        void onJoyMove(float angle, float speed);
        void onJoyRelease();
    }

    public enum State {
        IDLE,DRAGGING,BACKING,
    }

    /**
     * This constructor reads no attributes, so layoutStyle stays 0 and the default layout is used.
     */
    public JoyStickView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {

        // layoutStyle must already be set, which is why the attribute constructors call
        // readStyleAttributes before this.
        int layoutRes = (layoutStyle == 2) ? R.layout.widget_joystick_v2 : R.layout.widget_joystick;

        View root = LayoutInflater.from(context).inflate(layoutRes, this);

        backgroundImage = (ImageView)root.findViewById(R.id.image_background);

        buttonImage = (ImageView)root.findViewById(R.id.image_button);


        arrowImage = (ImageView)root.findViewById(R.id.image_arrow);
        // The arrow starts hidden and appears only while the stick is pushed past the dead zone.
        arrowImage.setImageAlpha(0);



        scroller = new Scroller(context);


        setClickable(true);
        // Being clickable makes the view's own onTouchEvent consume the down, so moves and ups
        // keep reaching onTouch even though it returns false.
        setOnTouchListener(this);

    }

    private void readStyleAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, com.qihoo.smarthome.sweeper.R.styleable.JoyStickView);
        if(ta != null) {
            // Defaults to 0 when the attribute is absent.
            layoutStyle = ta.getInteger(0, 0);
            ta.recycle();
        }
    }

    /**
     * Hit-tests the button's current rectangle in this layout's coordinates. On a hit it records
     * the touch offset in any state, but reports success only when IDLE, so a touch during the
     * return animation does not start a drag.
     */
    private boolean hitTestButton(MotionEvent event) {
        boolean isHit = false;

        Rect rect = new Rect();
        buttonImage.getHitRect(rect);
        isHit = rect.contains((int)event.getX(), (int)event.getY());
        if(isHit) {
            activeView = buttonImage;
            touchOffsetX = event.getX() - centerX;
            touchOffsetY = event.getY() - centerY;
        }
        return isHit && state == State.IDLE;
    }

    @Override
    public void computeScroll() {
        Logger.error("computeScroll()");

        // activeView stays set while BACKING. Each unfinished step sets absolute X/Y and
        // invalidates to get another frame; once the scroller finishes, activeView is cleared and
        // the state returns to IDLE.
        if(activeView != null) {
            if(scroller.computeScrollOffset()) {
                ViewCompat.setX(activeView, scroller.getCurrX());
                ViewCompat.setY(activeView, scroller.getCurrY());
                invalidate();
            }
            else {
                activeView = null;
                state = State.IDLE;
            }
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Captured only when the layout changes, so later translations do not move the rest point.
        if(changed) {
            centerX = buttonImage.getX();
            centerY = buttonImage.getY();
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Masking strips the pointer index bits, so extra fingers show up as pointer actions and
        // fall through this switch unhandled.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                Logger.error("MotionEvent.ACTION_DOWN");

                backgroundImage.jumpDrawablesToCurrentState();
                buttonImage.jumpDrawablesToCurrentState();
                
                if(hitTestButton(event)) {
                    state = State.DRAGGING;
                    if(callback != null) {
                        callback.onStart();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                Logger.error("MotionEvent.ACTION_UP");


                backgroundImage.jumpDrawablesToCurrentState();
                buttonImage.jumpDrawablesToCurrentState();

                // On release, angle and speed reset to 0 and onJoyRelease fires before the
                // animation. The scroll runs from the current position back to the rest point; for
                // example, a button at (180,120) with rest (100,100) scrolls by (-80,-20).
                if(state == State.DRAGGING) {
                    if(activeView != null) {

                        angle = 0;
                        speed = 0;
                        if(callback != null) {
                            callback.onJoyRelease();
                        }

                        arrowImage.setImageAlpha(0);
                        scroller.startScroll((int)activeView.getX(), (int)activeView.getY(), (int)(centerX-activeView.getX()), (int)(centerY-activeView.getY()));
                        invalidate();
                    }
                    state = State.BACKING;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                Logger.error("MotionEvent.ACTION_MOVE");

                if(state == State.DRAGGING) {
                    if(activeView != null) {
                        float x = event.getX();
                        float y = event.getY();

                        // Subtracting the rest point and then the down offset leaves the finger's
                        // displacement since the down.
                        x -= centerX;
                        y -= centerY;

                        x -= touchOffsetX;
                        y -= touchOffsetY;

                        float angle = (float)Math.atan2(y, x);
                        float distance = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));

                        // Maximum travel is half the background's shorter side minus 0.7 of half
                        // the button's shorter side; for example, a 300 px background and a 100 px
                        // button give 150 - 35 = 115 px.
                        float maxDistance = (float)(Math.min(backgroundImage.getWidth(), backgroundImage.getHeight())/2.0)-(float)(Math.min(activeView.getWidth(), activeView.getHeight())/2.0)*0.7f;
                        // Beyond the limit, the point is pulled back onto the circle along the
                        // same angle.
                        if(distance > maxDistance) {
                            distance = maxDistance;
                            x = (float) (Math.cos(angle) * maxDistance);
                            y = (float) (Math.sin(angle) * maxDistance);
                        }
                        // Dead zone: within 20% of the limit (23 px in the example above) nothing
                        // is reported, the arrow hides and angle and speed drop to 0.
                        if(distance > maxDistance*0.2) {
                            // Turns atan2 (0 at right, clockwise because y points down) into 0 at
                            // up, wraps it into -π..π and negates it, so up is 0, left positive
                            // and right negative. For example, a drag straight right gives atan2
                            // 0, then π/2, then -π/2.
                            this.angle = angle + (float) (Math.PI / 2.0);
                            if (this.angle < 0) {
                                this.angle += 2.0 * Math.PI;
                            }
                            if (this.angle > Math.PI) {
                                this.angle -= 2.0 * Math.PI;
                            }
                            this.angle = -this.angle;

                            // Speed is the fraction of maximum travel, ranging from just above 0.2
                            // up to 1.0.
                            this.speed = distance / maxDistance;

                            if(callback != null) {
                                callback.onJoyMove(this.angle, this.speed);
                            }

                            // The arrow rotates clockwise from up by the drag direction; for
                            // example, a drag to the right gives 90 degrees.
                            arrowImage.setRotation((float)Math.toDegrees(angle + Math.PI/2.0));
                            arrowImage.setImageAlpha(255);
                        }
                        else {
                            arrowImage.setImageAlpha(0);
                            this.angle = 0;
                            speed = 0;
                        }


                        // Translation equals the clamped displacement, so the button moves
                        // relative to its laid-out spot without a new layout pass.
                        ViewCompat.setTranslationX(activeView, x);
                        ViewCompat.setTranslationY(activeView, y);
                    }
                }
                break;
        }

        // Returning false lets the view's own onTouchEvent handle the event as well.
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {

        // Passes the enabled state to the background image too, so its drawables can reflect it.
        backgroundImage.setEnabled(enabled);

        super.setEnabled(enabled);
    }

    /**
     * Attribute constructors read the layout style before inflating, so the style choice takes
     * effect.
     */
    public JoyStickView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readStyleAttributes(context, attrs);

        initViews(context);
    }

    public JoyStickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readStyleAttributes(context, attrs);

        initViews(context);


    }

    /**
     * Last computed angle in radians; 0 after a release or inside the dead zone.
     */
    public float getAngle() {
        return angle;
    }

    public float getSpeed() {
        return speed;
    }

    public State getState() {
        return state;
    }

    public void setCallback(JoyStickCallback callback) {
        this.callback = callback;
    }
}
