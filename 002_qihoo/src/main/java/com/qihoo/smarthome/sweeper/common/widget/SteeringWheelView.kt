/*
 * A custom image view that works as a four-button pad. On touch down it hit-tests the point
 * against four bitmaps centered over the view, stores the pressed button, redraws with that bitmap
 * on top, and reports state 0 to the listener. On up or cancel it reports state 1 and clears the
 * press. All four lateinit bitmaps must be assigned before the first touch down, because each one
 * may be read there.
 */
package com.qihoo.smarthome.sweeper.common.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

class SteeringWheelView : ImageView, View.OnTouchListener {

    lateinit var forwardButtonIcon: Bitmap
    lateinit var leftButtonIcon: Bitmap
    lateinit var rightButtonIcon: Bitmap
    lateinit var chargeButtonIcon: Bitmap
    /**
     * 0 means no button is pressed, 1 is forward, and 2–4 are the companion ids. onTouch writes
     * this value and onDraw reads it.
     */
    private var pressedButton = 0

    interface OnButtonListener {
        /**
         * state is 0 when the button is pressed on touch down and 1 when it is released on up or
         * cancel.
         */
        fun onButtonStateChanged(button: Int, state: Int)
    }

    var onButtonListener: OnButtonListener? = null

    companion object {
        /**
         * Forward has no constant or getter; the code uses the literal 1 for it.
         */
        private val leftButtonId = 2
        private val rightButtonId = 3
        private val chargeButtonId = 4

        fun getLeftButtonId(): Int { return leftButtonId; }
        fun getRightButtonId(): Int { return rightButtonId; }
        fun getChargeButtonId(): Int { return chargeButtonId; }
    }

    @JvmOverloads
    constructor(context: Context?) : super(context) {
        // The view listens to its own touches, so onTouch receives every gesture on it.
        setOnTouchListener(this)
    }

    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        setOnTouchListener(this)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // Only the pressed button's bitmap is drawn over the base image; with 0 nothing extra is
        // drawn.
        if (pressedButton == 1){
            drawCentered(canvas, forwardButtonIcon)
        } else if (pressedButton == leftButtonId) {
            drawCentered(canvas, leftButtonIcon)
        } else if (pressedButton == rightButtonId) {
            drawCentered(canvas, rightButtonIcon)
        } else if (pressedButton == chargeButtonId) {
            drawCentered(canvas, chargeButtonIcon)
        }
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        val eventType = event?.actionMasked
        if (eventType == MotionEvent.ACTION_DOWN) {
            val x = event!!.x.toInt()
            val y = event.y.toInt()

            // Checks run in the order forward, left, right, charge, so the first hit wins where
            // icons overlap. If nothing is hit, pressedButton keeps its value, which is 0 after a
            // completed gesture.
            if (isPixelHit(forwardButtonIcon, x, y)) {
                pressedButton = 1
                invalidate()
            } else if (isPixelHit(leftButtonIcon, x, y)) {
                pressedButton = leftButtonId
                invalidate()
            } else if (isPixelHit(rightButtonIcon, x, y)) {
                pressedButton = rightButtonId
                invalidate()
            } else if (isPixelHit(chargeButtonIcon, x, y)) {
                pressedButton = chargeButtonId
                invalidate()
            }


            // The listener is only told about the press when some button was hit.
            if (pressedButton != 0)
                onButtonListener?.onButtonStateChanged(pressedButton, 0)

        } else if (eventType == MotionEvent.ACTION_CANCEL || eventType == MotionEvent.ACTION_UP) {
            // The press is cleared only after notifying, so the listener gets the id of the button
            // being released.
            if (pressedButton != 0) {
                onButtonListener?.onButtonStateChanged(pressedButton, 1)
                pressedButton = 0
            }

            invalidate()
        }

        // Consuming every event keeps the rest of the gesture, including its up or cancel, coming
        // to this view.
        return true
    }

    // 触点落在居中绘制的图标范围内，且该处像素值非 0
    private fun isPixelHit(bitmap: Bitmap, x: Int, y: Int): Boolean {
        // The touch point is mapped into bitmap coordinates with the same centering as
        // drawCentered. For example, a 300-px-wide view with a 100-px icon gives an offset of 100,
        // so a touch at x=150 maps to offX=50.
        val offX = x - (width - bitmap.width) / 2
        val offY = y - (height - bitmap.height) / 2
        return offX in 1 until bitmap.width && offY in 1 until bitmap.height && bitmap.getPixel(offX, offY) != 0
    }

    private fun drawCentered(canvas: Canvas?, bitmap: Bitmap) {
        // The integer difference is divided as a float, so odd differences land on half pixels. A
        // bitmap larger than the view gets a negative origin.
        val x = (width - bitmap.width) / 2.0f
        val y = (height - bitmap.height) / 2.0f

        canvas?.drawBitmap(bitmap, x, y, null)
    }
}
