/*
 * Sets a button's left icon and its text from resource ids, with no top, right or bottom drawable.
 */
package com.qihoo.smarthome.sweeper.ui.model60

import android.widget.RadioButton

fun RadioButton.bindButton(drawable: Int, modeText: Int) {
    setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0)
    setText(modeText)
}
