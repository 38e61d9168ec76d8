/*
 * Starts QR-code device activation for the product key and serial passed in the launching intent,
 * or closes at once when either is missing. IBindPage binding-state callbacks are forwarded to the
 * QRCodeActivePresenter that createPresenter supplies. The finish listener calls that presenter's
 * finishIfSucceeded.
 */
package com.qihoo.lan.ui

import android.os.Bundle
import binding.BindingIds
import com.q360.common.module.services.IBindPage
import com.q360.lannonex.R
import com.q360.middle.viper.core.presenter.Presenter
import com.q360.middle.viper.core.view.LayoutSpec
import com.q360.middle.viper.ui.BaseMvpActivity
import com.qihoo.lan.model.activate.QRCodeActivePresenter
import lannonex.LannoNexLogger

class MobileNetActivity : BaseMvpActivity(), IBindPage {

    /**
     * Both start empty but are overwritten in onCreate with intent extras, which are null when an
     * extra is missing.
     */
    private var devicePk: String? = ""
    private var deviceSn: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        devicePk = intent.getStringExtra("extra_prepare_bind_pk")
        deviceSn = intent.getStringExtra("extra_prepare_bind_sn")
        // The early return skips the finish listener and activation, so the presenter is never
        // started with a missing value; it is also what keeps the !! operators below from
        // throwing.
        if(deviceSn==null|| devicePk==null){
            LannoNexLogger.infoWithTag("QRCodeActive","无法激活设备，操作的设备类型：$devicePk,设备唯一标识："+deviceSn)
            finish()
            return
        }
        setFinishListener { (presenter as QRCodeActivePresenter).finishIfSucceeded() }

        (presenter as QRCodeActivePresenter).startActivation(devicePk!!, deviceSn!!)

    }

    override fun createPresenter(): Presenter<*, *> {
        return createMobileNetPresenter()
    }

    override fun getLayoutId(): Int = R.layout.fc_activity_mobile_network_active
    override fun getLayoutSpec(): LayoutSpec {
        return LayoutSpec(BindingIds.mobileNetActive)
    }

    fun createMobileNetPresenter(): QRCodeActivePresenter{
        return QRCodeActivePresenter()
    }

    override fun onShowBindingView() {
        (presenter as QRCodeActivePresenter).onShowBindingView()
    }

    override fun onShowBindSuccessView() {
        (presenter as QRCodeActivePresenter).onShowBindSuccessView()
    }

    override fun onShowBindFailureView(code: Int, tips: String?) {
        (presenter as QRCodeActivePresenter).onShowBindFailureView(code,tips)
    }

    override fun onFinishView() {
        (presenter as QRCodeActivePresenter).onFinishView()
    }
}
