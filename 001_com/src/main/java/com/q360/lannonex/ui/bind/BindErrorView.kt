/*
 * Shows the bind-failure screen. bindViews finds the widgets in a root view and turns the
 * upload-log and feedback texts into colored links. setDeviceInfo stores the device data that the
 * links and subclasses read, and showError logs the failure and fills in the code and message.
 * bindViews must run before setClickListener or showError, since those touch lateinit views.
 * setDeviceInfo should run before bindViews, because the help listener captures netConfParams when
 * it is built.
 */
package com.q360.lannonex.ui.bind

import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.q360.common.module.api.SupportMode
import com.q360.common.module.api.bean.DeviceConfInfo2
import com.q360.common.module.api.bean.NetConfParams
import com.q360.common.module.api.bean.ScanDeviceInfo
import com.q360.lannonex.R
import com.q360.lannonex.api.ActivityNavigator
import com.q360.lannonex.api.logic.help.HelpClickListener
import com.q360.lannonex.api.model.ConfHelpType
import com.q360.lannonex.api.utils.LannoNexUtils
import com.q360.lannonex.feedback.FeedbackHelper
import com.q360.lannonex.span.SpanUtils

import analytics.ScanTimer

/**
 * 绑定失败View
 */
abstract class BindErrorView {
    /**
     * These are set only by bindViews; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tempView: View
    lateinit var tvErrorCode: TextView
    lateinit var tvErrorMsg: TextView
    lateinit var tvFailHelp: TextView
    lateinit var btnRetry: Button
    lateinit var tvFeedback: TextView
    lateinit var btnReplaceMode: Button
    lateinit var tvUploadLog: TextView

    /**
     * Filled by setDeviceInfo and null until then.
     */
    private var scanDeviceInfo: ScanDeviceInfo? = null
    private var netConfParams: NetConfParams? = null
    private var confInfo: DeviceConfInfo2? = null
    /**
     * One listener serves the upload-log text and the replace-mode and retry buttons; the feedback
     * text gets only its link span.
     */
    fun setClickListener(clickListener: View.OnClickListener) {
        tvUploadLog.setOnClickListener(clickListener)
        btnReplaceMode.setOnClickListener(clickListener)
        btnRetry.setOnClickListener(clickListener)
    }

    open fun showError(
        errno: Int,
        errmsg: String
    ) {
        // Two analytics events go out on every call. The mode is always QR_CODE_RECEIVE, and the
        // reason joins code and message, so errno 1002 with "timeout" gives "1002:timeout".
        ScanTimer.logEventWithValue(
            tvUploadLog.context,
            "connect_fail",
            "wifi_fail",
            SupportMode.QR_CODE_RECEIVE.mode
        )
        ScanTimer.logEventWithValue(
            tvUploadLog.context,
            "connectfail_reason",
            "reason_fail",
            "$errno:$errmsg"
        )

        tvErrorCode.text = tvUploadLog.context.getString(R.string.module_home_bind_error, errno)
        tvErrorMsg.text = errmsg

        // Feedback shows only when FeedbackHelper reports it available, and the subclasses leave
        // this choice unchanged.
        tvFeedback.visibility = if (FeedbackHelper.isFeedbackAvailable()) View.VISIBLE else View.GONE
    }

    open fun setDeviceInfo(
        confInfo: DeviceConfInfo2?,
        netConfParams: NetConfParams?,
        scanDeviceInfo: ScanDeviceInfo?
    ) {
        this.confInfo = confInfo
        this.netConfParams = netConfParams
        this.scanDeviceInfo = scanDeviceInfo
    }

    open fun bindViews(activity: FragmentActivity, rootView: View) {
        tvErrorCode = rootView.findViewById(R.id.tv_bind_error_code)
        tvErrorMsg = rootView.findViewById(R.id.tv_bind_error_log)
        tvUploadLog = rootView.findViewById(R.id.tv_upload_log)
        tvFeedback = rootView.findViewById(R.id.tv_feedback)
        tvFailHelp = rootView.findViewById(R.id.tv_bind_fail_help)
        tvFailHelp.text = activity.getString(R.string.fc_module_connect_fail_desc)
        // HelpClickListener receives the netConfParams held at this moment, so a later
        // setDeviceInfo call does not reach it.
        tvFailHelp.setOnClickListener(
            HelpClickListener(
                netConfParams,
                ConfHelpType.CONN_NET_ERROR
            )
        )
        btnReplaceMode = rootView.findViewById(R.id.btn_replace_mode)
        btnRetry = rootView.findViewById(R.id.btn_retry_bind)
        tempView = rootView.findViewById(R.id.temp_view)

        //上传日志、反馈问题：文本前加空格作为间距
        tvUploadLog.append(" ")
        // Text is appended to what the layout already holds, so calling bindViews twice on one
        // root adds the link text again.
        tvUploadLog.append(activity.getString(R.string.fc_upload_log_txt))
        tvFeedback.append(" ")
        tvFeedback.append(activity.getString(R.string.fc_feedback_us))
        applyLinkSpan(
            tvUploadLog, R.string.fc_upload_log_txt, R.color.fc_common_link_txt_color,
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Device data is read when the link is tapped, so values set after bindViews
                    // are used; pk is null if no confInfo was set.
                    val pk = getDeviceConfInfo()?.product_key
                    val deviceModel = LannoNexUtils.getLastNameSegment(
                        scanDeviceInfo?.productScanName
                    )
                    ActivityNavigator.showUploadLogDialog(activity, pk, deviceModel)
                }
            })

        applyLinkSpan(
            tvFeedback, R.string.fc_feedback_us, R.color.fc_common_link_txt_color,
            FeedbackSpan(activity)
        )
    }

    /**
     * Copies the view's current text into a builder, has SpanUtils make the strTxt part clickable
     * and colored, then writes it back.
     */
    private fun applyLinkSpan(view: TextView, destStrId: Int, colorId: Int, span: ClickableSpan) {
        val strTxt = view.context.getString(destStrId)
        val colorTxt = view.context.resources.getColor(colorId)
        val spanStr = SpannableStringBuilder(view.text)
        SpanUtils.setClickSpan(spanStr, strTxt, span)
        SpanUtils.setColorSpan(spanStr, strTxt, colorTxt)
        view.text = spanStr
        // LinkMovementMethod routes taps to the ClickableSpan; the transparent highlight hides the
        // pressed-link background.
        view.movementMethod = LinkMovementMethod.getInstance()
        view.highlightColor = view.context.resources.getColor(android.R.color.transparent)
    }

    fun getScanDeviceInfo(): ScanDeviceInfo? {
        return scanDeviceInfo
    }

    fun getDeviceConfInfo(): DeviceConfInfo2? {
        return confInfo
    }
}
