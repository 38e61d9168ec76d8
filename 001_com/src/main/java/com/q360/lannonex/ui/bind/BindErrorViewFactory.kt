/*
 * Type 1 yields ReplaceModeErrorView; every other value, such as 0 or 2, yields WifiBindErrorView.
 */
package com.q360.lannonex.ui.bind

class BindErrorViewFactory {
    companion object {
        /**
         * 根据类型创建对应的绑定失败View
         */
        fun createView(type: Int): BindErrorView {
            return if (type != 1) {
                WifiBindErrorView()
            } else ReplaceModeErrorView()
        }
    }
}
