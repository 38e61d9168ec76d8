/*
 * Shows the list of connection modes for one device: it reads the device pk and sn from the
 * launching intent, passes them to a ConnectListPresenter and has it fill the list.
 */
package com.q360.lanprot.activity

import android.os.Bundle
import com.q360.lannonex.R
import com.q360.lanprot.core.presenter.ConnectListPresenter
import com.q360.middle.viper.core.presenter.Presenter
import com.q360.middle.viper.core.view.LayoutSpec
import com.q360.middle.viper.ui.BaseMvpActivity

/**
 * 连接方式列表页面
 *
 */
class ConnectModeListActivity : BaseMvpActivity() {

    fun newPresenter(): ConnectListPresenter {
        return ConnectListPresenter()
    }

    private var deviceSn: String? = null

    private var devicePk: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Either extra may be missing; null is then passed on to the presenter and later into the
        // NetConfParams it sends.
        devicePk = intent.getStringExtra("extra_pk")
        deviceSn = intent.getStringExtra("extra_sn")
        (presenter as ConnectListPresenter).setDeviceIds(devicePk, deviceSn)
        (presenter as ConnectListPresenter).setupRecyclerView()
    }

    override fun getLayoutId(): Int = R.layout.fc_connectlist_fragment

    override fun getLayoutSpec(): LayoutSpec? = null

    /**
     * The casts in onCreate depend on this returning a ConnectListPresenter.
     */
    override fun createPresenter(): Presenter<*, *> {
        return newPresenter()
    }

}
