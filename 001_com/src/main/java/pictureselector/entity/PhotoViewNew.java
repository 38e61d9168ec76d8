/*
 * An ImageView that paints overlays on top of its photo: a dark strip with a video icon for video
 * items, an optional frame, a check box in the selection modes, and a dim layer while a finger is
 * down. The mode, check flag and type come from setModeAndCheck or setCheck, and the pressed state
 * comes from onTouchEvent; each of these calls invalidate so onDraw repaints the overlays.
 * onLayout sizes the bottom strip before onDraw uses it. The shared drawables, bitmaps and paints
 * are loaded by the constructor.
 */
package pictureselector.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.qihoo.smarthome.R;

import pictureselector.utils.DensityUtil;

public class PhotoViewNew extends ImageView {
    /**
     * MODE_NORMAL draws no check box. The two selection modes both draw one, and
     * MODE_SELECTED_INVALID also darkens unchecked items.
     */
    public static final int MODE_NORMAL = 1;
    public static final int MODE_SELECTED = 2;
    public static final int MODE_SELECTED_INVALID = 3;

    /**
     * Shared by every instance and filled once by the first view built; the one-argument
     * constructor goes through the two-argument one, so they are filled either way.
     */
    protected static Drawable mBgFram;
    protected static TextPaint mPaint;
    protected static Drawable mCheckNormal;
    protected static Drawable mDrawable;
    protected static Bitmap mVedio;
    protected static Bitmap sBackuped;
    protected static Bitmap sPraise;
    protected static Bitmap sComment;
    protected static Paint mHoverPaint;

    /**
     * Both fade animations are built on first request by their getters and then reused by this
     * view.
     */
    private AlphaAnimation alphaOut;
    private AlphaAnimation alphaIn;

    /**
     * Bottom strip behind the video icon, spanning the full width; recomputed on every layout.
     */
    protected Rect mHoverRect;

    protected int mMode = MODE_NORMAL;
    protected boolean mCheck = false;
    /**
     * Set to false between ACTION_DOWN and ACTION_UP or ACTION_CANCEL; while it is false, onDraw
     * dims the view.
     */
    protected boolean mIsUp = true;
    protected boolean mShowTouchShadow = true;
    protected boolean mShowBgFram = false;

    protected int mIconMargin;

    protected int mVideoTop;
    /**
     * Initial value only; the constructor replaces it with a dimension resource in pixels.
     */
    protected int mVideoHoverHeight = 40;

    // 1 = image, 4 = video
    public int mType = 1;

    private Context mContext;

    public PhotoViewNew(Context context) {
        this(context, null);
        mContext = context;
    }

    public PhotoViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        mVideoHoverHeight = getResources().getDimensionPixelSize(R.dimen.video_hover_height);

        mIconMargin = getResources().getDimensionPixelSize(R.dimen.backuped_icon_margin);

        // The null check on mCheckNormal guards the whole group, since every shared paint,
        // drawable and bitmap is assigned in this one block.
        if (mCheckNormal == null) {
            mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(Color.WHITE);
            mPaint.setTextSize(DensityUtil.dip2px(context, 13));
            mBgFram = getResources().getDrawable(R.drawable.photo_bg_fram);
            mCheckNormal = getResources().getDrawable(R.drawable.v2_option);
            mDrawable = getResources().getDrawable(R.drawable.v2_option_pressed);
            mVedio = BitmapFactory.decodeResource(getResources(), R.drawable.icon_video);
            sBackuped = BitmapFactory.decodeResource(getResources(), R.drawable.backuped_icon);
            sPraise = BitmapFactory.decodeResource(getResources(), R.drawable.photolist_like);
            sComment = BitmapFactory.decodeResource(getResources(), R.drawable.com_normal);
            mHoverPaint = new Paint();
            mHoverPaint.setStyle(Paint.Style.FILL);
            // Black at alpha 0x3f, a light translucent shade for the video strip.
            mHoverPaint.setColor(0x3f000000);
        }
        mHoverRect = new Rect();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // For a view 300 px tall with a 40 px strip, the rect runs from y 260 to 300.
        mHoverRect.left = 0;
        mHoverRect.top = getHeight() - mVideoHoverHeight;
        mHoverRect.right = getWidth();
        mHoverRect.bottom = getHeight();
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        onDrawIcon(canvas);
    }

    protected void onDrawIcon(Canvas canvas) {

        setMaxWidth(getWidth());
        setMaxHeight(getHeight());
        // Centres the icon vertically in the strip. With height 300, strip 40 and icon 20, the top
        // is 300 - (40 + 20) / 2 = 270, so the icon spans 270 to 290 inside 260 to 300.
        mVideoTop = getHeight() - (mVideoHoverHeight + mVedio.getHeight()) / 2;

        if (mType == 4) {
            // The strip is drawn before the icon so the icon sits on top of it.
            canvas.drawRect(mHoverRect, mHoverPaint);
            canvas.drawBitmap(mVedio, mIconMargin, mVideoTop, null);
        }

        if (mShowBgFram) {
            mBgFram.setBounds(0, 0, getWidth(), getHeight());
            mBgFram.draw(canvas);
        }

        // The check box is a 70 px square placed 20 px in from the top-right corner, in raw
        // pixels. With width 300 the bounds are left 210, top 20, right 280, bottom 90.
        if (MODE_SELECTED == mMode || MODE_SELECTED_INVALID == mMode) {
            int width = 70;
            int margin = 20;
            if (mCheck) {
                int left = getWidth() - width - margin;
                int top = margin;
                int right = left + width;
                int bottom = margin + width;
                mDrawable.setBounds(left, top, right, bottom);
                mDrawable.draw(canvas);
            } else {
                int left = getWidth() - width - margin;
                int top = margin;
                int right = left + width;
                int bottom = margin + width;

                mCheckNormal.setBounds(left, top, right, bottom);
                mCheckNormal.draw(canvas);

                // The half-alpha black cover is drawn after the box, so it darkens the box and the
                // photo together.
                if (mMode == MODE_SELECTED_INVALID) {
                    canvas.drawColor(0x7f000000);
                }
            }
        }

        // The pressed shade shows in MODE_NORMAL and MODE_SELECTED_INVALID but never in
        // MODE_SELECTED.
        if (!mIsUp && mMode != MODE_SELECTED) {
            canvas.drawColor(0x3f000000);
        }

    }

    /**
     * Sets all three fields and then requests a single redraw.
     */
    public void setModeAndCheck(int mode, boolean check, int type) {
        mMode = mode;
        mCheck = check;
        mType = type;
        invalidate();
    }

    public void setCheck(boolean check) {
        mCheck = check;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mShowTouchShadow) {
            return super.onTouchEvent(event);
        }
        if (null == event) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsUp = true;
                invalidate();
                break;
            case MotionEvent.ACTION_DOWN:
                mIsUp = false;
                invalidate();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Neither this setter nor setShowBgFram calls invalidate, so a change shows at the next touch
     * or redraw.
     */
    public void setTouchShadow(boolean shadow) {
        mShowTouchShadow = shadow;
    }

    public void setShowBgFram(boolean showBgFram) {
        this.mShowBgFram = showBgFram;
    }

    /**
     * Fades from opaque to transparent over 200 ms. Fill-after keeps the view transparent once the
     * animation ends.
     */
    public AlphaAnimation getAlphaOut() {
        if (alphaOut != null) {
            return alphaOut;
        }
        alphaOut = new AlphaAnimation(1, 0);
        alphaOut.setFillAfter(true);
        alphaOut.setDuration(200);
        return alphaOut;
    }

    /**
     * Fades from transparent to opaque over 600 ms, with fill-after holding full opacity.
     */
    public AlphaAnimation getAlphaIn() {
        if (alphaIn != null) {
            return alphaIn;
        }
        alphaIn = new AlphaAnimation(0, 1);
        alphaIn.setFillAfter(true);
        alphaIn.setDuration(600);
        return alphaIn;
    }

    /**
     * Attaches a listener to the fade-out, but only the fade-in is started on this view.
     */
    public void setAlphaAnim() {
        getAlphaOut().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(getAlphaIn());
    }
}
