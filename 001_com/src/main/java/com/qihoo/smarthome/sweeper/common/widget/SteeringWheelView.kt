/*
 * Draws an image-based control pad and tracks which of four buttons (forward, left, right, charge)
 * is pressed. On ACTION_DOWN the touch point is hit-tested against each button's bitmap centered
 * in the view. The pressed button's icon is then drawn over the base image and the listener gets
 * STATE_DOWN. On ACTION_UP or ACTION_CANCEL it gets STATE_UP and the highlight is cleared.
 */
package com.qihoo.smarthome.sweeper.common.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

class SteeringWheelView: ImageView, View.OnTouchListener {

    interface ButtonListener {

        fun onButtonStateChanged(buttonId: Int, buttonState: Int)
    }

    companion object {

        const val ID_INVALID_BUTTON = 0
        const val ID_FORWARD_BUTTON = 1
        const val ID_LEFT_BUTTON = 2
        const val ID_RIGHT_BUTTON = 3
        const val ID_CHARGE_BUTTON = 4
        const val STATE_DOWN = 0
        const val STATE_UP = 1
    }

    /**
     * Holds a button id rather than a STATE_ value; ID_INVALID_BUTTON means nothing is pressed.
     */
    private var buttonState: Int = ID_INVALID_BUTTON

    var onButtonListener: ButtonListener? = null

    /**
     * Reading an unassigned icon throws, and hit testing always reads forwardButtonIcon first, so
     * at least that one must be set before any touch.
     */
    lateinit var forwardButtonIcon: Bitmap
    lateinit var leftButtonIcon: Bitmap
    lateinit var rightButtonIcon: Bitmap
    lateinit var chargeButtonIcon: Bitmap

    constructor(context: Context?) : super(context) {
        setOnTouchListener(this)
    }
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        setOnTouchListener(this)
    }

    private fun drawButtonIcon(canvas: Canvas?, icon: Bitmap) {
        // Centers the icon: for a 300-wide view and a 200-wide icon, x is 50.
        var x = (width - icon.width) / 2f
        var y = (height - icon.height) / 2f
        canvas?.drawBitmap(icon, x, y, null)
    }

    private fun isTouchInsideButton(icon: Bitmap, x: Int, y: Int): Boolean {
        // Converts view coordinates to icon pixel coordinates; with a 300x300 view and a 200x200
        // icon, a touch at (150, 60) maps to (100, 10).
        val ix = x - (width - icon.width) / 2
        val iy = y - (height - icon.height) / 2
        // Only a touch on a non-zero pixel counts, so fully transparent pixels (ARGB 0) fall
        // through to the next button.
        return ix > 0 && ix < icon.width
                && iy > 0 && iy < icon.height
                && icon.getPixel(ix, iy) != 0
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        when (buttonState) {
            ID_FORWARD_BUTTON -> drawButtonIcon(canvas, forwardButtonIcon)
            ID_LEFT_BUTTON -> drawButtonIcon(canvas, leftButtonIcon)
            ID_RIGHT_BUTTON -> drawButtonIcon(canvas, rightButtonIcon)
            ID_CHARGE_BUTTON -> drawButtonIcon(canvas, chargeButtonIcon)
        }
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event?.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val x = event.x.toInt()
                val y = event.y.toInt()
                // Buttons are tried in this order, so where icons overlap the earlier one wins; a
                // miss leaves buttonState unchanged.
                when {
                    isTouchInsideButton(forwardButtonIcon, x, y) -> {
                        buttonState = ID_FORWARD_BUTTON
                        invalidate()
                    }
                    isTouchInsideButton(leftButtonIcon, x, y) -> {
                        buttonState = ID_LEFT_BUTTON
                        invalidate()
                    }
                    isTouchInsideButton(rightButtonIcon, x, y) -> {
                        buttonState = ID_RIGHT_BUTTON
                        invalidate()
                    }
                    isTouchInsideButton(chargeButtonIcon, x, y) -> {
                        buttonState = ID_CHARGE_BUTTON
                        invalidate()
                    }
                }
                // The listener gets STATE_DOWN only when a button was hit.
                if (buttonState != ID_INVALID_BUTTON) {
                    onButtonListener?.onButtonStateChanged(buttonState, STATE_DOWN)
                }
            }
            // Cancel is treated like a release, so the listener always sees STATE_UP after a press
            // and buttonState is reset for the next touch.
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                if (buttonState != ID_INVALID_BUTTON) {
                    onButtonListener?.onButtonStateChanged(buttonState, STATE_UP)
                    buttonState = ID_INVALID_BUTTON
                }
                invalidate()
            }
        }
        // Consuming every event, including ACTION_DOWN, is what keeps the later UP and CANCEL
        // events coming to this listener.
        return true
    }

}
