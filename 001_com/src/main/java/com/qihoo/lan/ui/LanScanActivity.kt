/*
 * Runs a LAN device search for the config passed in the launching intent while a looping search
 * animation plays. The search starts once on creation and again when the search button or a retry
 * dialog button is pressed. Dialog results come back through the listener interfaces, keyed by id:
 * the negative button closes the screen for ids 100 and 101. The positive button moves on to
 * LanConnectActivity for 100 and retries the scan for 101.
 */
package com.qihoo.lan.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import binding.BindingIds
import com.q360.common.module.api.bean.DeviceConfInfo2
import com.q360.lannonex.R
import com.q360.middle.viper.core.presenter.Presenter
import com.q360.middle.viper.core.view.LayoutSpec
import com.q360.middle.viper.ui.BaseMvpActivity
import com.qihoo.lan.model.activate.LanActiveDevicePresenter
import com.qihoo.lan.device.LanScanResult
import com.qihoo.local.libdialog.iface.INegativeDialogListener
import com.qihoo.local.libdialog.iface.INeutralButtonDialogListener
import com.qihoo.local.libdialog.iface.IPositiveDialogListener
import lannonex.IntentLauncher
import app.ui.layout.LoadingContentBinding

class LanScanActivity : BaseMvpActivity(), INegativeDialogListener,
        INeutralButtonDialogListener, IPositiveDialogListener {




    /**
     * Read from the intent and null if the extra is absent; passed unchanged to every startScan
     * call.
     */
    private var deviceConfig: DeviceConfInfo2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deviceConfig =
                intent.getParcelableExtra("extra_prepare_bind_config_info")

        // INVISIBLE hides the text but keeps its layout space, unlike GONE.
        findViewById<TextView>(R.id.tv_h5_service).visibility = View.INVISIBLE
        findViewById<Button>(R.id.btn_search).setOnClickListener {
            (presenter as LanActiveDevicePresenter).startScan(deviceConfig)
        }
        findViewById<TextView>(R.id.tv_empty_data_text).setText(R.string.fc_search_fail_tips)

        binding<LoadingContentBinding>().animationView.setAnimation("fc_device_search.json")
        // The animation must be set on the view before it is set to loop.
        binding<LoadingContentBinding>().animationView.loop(true)

        val titleView = binding<LoadingContentBinding>().titleText

        (presenter as LanActiveDevicePresenter).startScan(deviceConfig)

    }

    override fun createPresenter(): Presenter<*, *> {
        return createScanPresenter()
    }

    override fun getLayoutId(): Int = R.layout.activity_lan_scan

    override fun getLayoutSpec(): LayoutSpec {
        return LayoutSpec(BindingIds.lanScan)
    }

    fun createScanPresenter(): LanActiveDevicePresenter {
        return LanActiveDevicePresenter()
    }

    override fun onNeutralButtonClicked(id: Int) {
        finish()
    }

    override fun onNegativeButtonClicked(id: Int, data: Any?) {
        // The negative button ignores ids other than 100 and 101, while the neutral button
        // finishes for any id.
        when (id) {
            100, 101 -> finish()
        }
    }

    override fun onPositiveButtonClicked(id: Int, data: Any?) {
        when (id) {
            100 -> {
                // Only a LanScanResult payload starts the connect screen; any other data does
                // nothing and leaves this screen open.
                if (data is LanScanResult) {
                    val bundle = Bundle()
                    // The safe call stores a null address under this key when scanResult is null.
                    bundle.putString("extra_lan_scan_result_wrap", data.scanResult?.getAddress())
                    // Reuses the extra key this activity reads its own config from in onCreate,
                    // now holding the scanned device's info.
                    bundle.putParcelable("extra_prepare_bind_config_info", data.deviceInfo)
                    IntentLauncher.startActivity(
                            this,
                            LanConnectActivity::class.java,
                            bundle
                    )
                    // Finishing after the launch removes the scan screen from the back stack, so
                    // going back from the connect screen does not return here.
                    finish()
                }
            }
            101 -> {
                // Plays the animation before starting a new scan, so the retry starts from
                // a fresh animation state.
                binding<LoadingContentBinding>().animationView.playAnimation()
                (presenter as LanActiveDevicePresenter).startScan(deviceConfig)
            }
        }
    }
}
