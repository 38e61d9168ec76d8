/*
 * A clickable text span that, when tapped, sends feedback through FeedbackHelper, passing the
 * defultTitle value and the logger's log directory.
 */
package com.q360.lannonex.ui.bind

import android.text.style.ClickableSpan
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.q360.lannonex.feedback.FeedbackHelper

import lannonex.LannoNexLogger

class FeedbackSpan(private val fragmentActivity: FragmentActivity) : ClickableSpan() {
    override fun onClick(widget: View) {
        val defultTitle = ""
        FeedbackHelper.sendFeedback(fragmentActivity, defultTitle, LannoNexLogger.getLogDirectory())
    }
}
