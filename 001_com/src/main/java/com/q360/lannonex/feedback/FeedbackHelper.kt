/*
 * Opens the feedback SDK's feedback screen with the given text and one attached log file, but only
 * when the SDK's parameter class is found at runtime; otherwise nothing happens.
 */
package com.q360.lannonex.feedback

import androidx.fragment.app.FragmentActivity
import com.qihoo.local.utils.ActivityUtils
import com.qihoo.qfeedbacksdk.QFeedBackParam
import com.qihoo.qfeedbacksdk.QFeedBackSDK
import com.qihoo.qfeedbacksdk.model.PathItem

class FeedbackHelper {
    companion object {

        fun sendFeedback(activity: FragmentActivity, content: String, logPath: String) {
            if (isFeedbackAvailable()) {
                // The log path is wrapped as the single log-type attachment.
                val list = listOf(PathItem(PathItem.FileType.Log, logPath))
                val feedBackParam = QFeedBackParam.Builder()
                    .content(content)
                    .defaultIssue(5)
                    .logPathItems(list)
                    .build()
                QFeedBackSDK.getInstance().startFeedBackWithActivity(activity, feedBackParam)
            }
        }

        fun isFeedbackAvailable(): Boolean {
            return ActivityUtils.isPresent("com.qihoo.qfeedbacksdk.QFeedBackParam")
        }
    }
}
