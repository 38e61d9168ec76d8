/*
 * Sets a radio button's left icon at intrinsic size and its title.
 */
package com.qihoo.smarthome.sweeper.ui.model60

import android.widget.RadioButton

fun RadioButton.setIconAndTitle(iconRes: Int, titleRes: Int) {
    setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0)
    setText(titleRes)
}
