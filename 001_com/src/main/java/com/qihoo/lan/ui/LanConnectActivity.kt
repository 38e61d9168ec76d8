/*
 * Shows the LAN connect screen and routes its events to a LanConnectPresenter: the finish listener
 * calls onNextClicked, and each IBindPage callback for binding, success, failure and finish is
 * forwarded unchanged to the presenter method of the same name. createPresenter returns
 * createConnectPresenter's result, which is what lets every cast of presenter to
 * LanConnectPresenter succeed.
 */
package com.qihoo.lan.ui

import android.os.Bundle
import binding.BindingIds
import com.q360.common.module.services.IBindPage
import com.q360.lannonex.R
import com.q360.middle.viper.core.presenter.Presenter
import com.q360.middle.viper.core.view.LayoutSpec
import com.q360.middle.viper.ui.BaseMvpActivity
import com.qihoo.lan.model.activate.LanConnectPresenter

class LanConnectActivity : BaseMvpActivity(), IBindPage{
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFinishListener { (presenter as LanConnectPresenter).onNextClicked() }
    }

    override fun createPresenter(): Presenter<*, *> {
        return createConnectPresenter()
    }

    override fun getLayoutId(): Int = R.layout.activity_lan_connect

    override fun getLayoutSpec(): LayoutSpec {
       return LayoutSpec(BindingIds.lanConnect)
    }

    /**
     * Overriding this with another presenter type would make each cast in this class throw
     * ClassCastException.
     */
    fun createConnectPresenter(): LanConnectPresenter{
        return LanConnectPresenter()
    }

    override fun onShowBindingView() {
        (presenter as LanConnectPresenter).onShowBindingView()
    }

    override fun onShowBindSuccessView() {
        (presenter as LanConnectPresenter).onShowBindSuccessView()
    }

    override fun onShowBindFailureView(code: Int, tips: String?) {
        (presenter as LanConnectPresenter).onShowBindFailureView(code,tips)
    }

    override fun onFinishView() {
        (presenter as LanConnectPresenter).onFinishView()
    }
}
