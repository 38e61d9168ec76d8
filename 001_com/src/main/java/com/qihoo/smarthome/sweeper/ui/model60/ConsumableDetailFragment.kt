/*
 * Shows the details of one consumable taken from the fragment arguments and lets the user reset
 * its usage counter or open its purchase page. onCreate reads the ConsumableInfo, onCreateView
 * sets the title from its name, and onViewCreated fills in the icon, usage, description and the
 * two buttons. A reset click calls the clean API with the device serial number and the consumable
 * type. When the server answers with errno 0, the local usage is zeroed, the usage views are
 * redrawn and a local broadcast tells other screens to refresh their consumable data.
 */
package com.qihoo.smarthome.sweeper.ui.model60

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.qihoo.smarthome.sweeper.net.clean.CleanClient
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.bumptech.glide.Glide
import com.qihoo.common.widget.ToastUtils2
import com.qihoo.smarthome.sweeper.R
import com.qihoo.smarthome.sweeper.common.BaseFragment
import com.qihoo.smarthome.sweeper.entity.ConsumableInfo
import com.qihoo.smarthome.sweeper.net.entity.Head
import app.sweeper.control.FirmwareUpdateFragment
import app.sweeper.ui.ConsumableMaintenanceFragment
import com.qihoo.smarthome.R as AppR

class ConsumableDetailFragment : FirmwareUpdateFragment() {
    private var consumableInfo: ConsumableInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Expects a ConsumableInfo under the "data" key; the cast is to a non-null type, so
        // missing arguments fail here.
        consumableInfo =
            arguments?.getSerializable("data") as ConsumableInfo
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            AppR.layout.fragment_consumable_maintenance_detail,
            container,
            false
        )
        setTitleBar(view, consumableInfo?.name, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindConsumableViews()
    }

    private fun bindConsumableViews() {
        consumableInfo?.let { consumableInfo ->
            Glide.with(view!!)
                .load(consumableInfo.icon)
                .into(view!!.findViewById<ImageView>(R.id.image_icon))
            // Usage is filled in before the buttons are set up; it reads views, so it can only run
            // once onCreateView has returned a view.
            updateUsageViews(consumableInfo)
            val textView = view!!.findViewById<TextView>(R.id.text_consumable_desc)
            // Four leading spaces indent the first line of the description.
            textView.text = String.format("    %s", consumableInfo.desc)
            // Sensors get the "cleared" label and never show a purchase button. Other types get a
            // label of their name followed by the reset string, and show the purchase button only
            // when a purchase URL is present; null or empty hides it.
            if (consumableInfo.type == "sensors") {
                view!!.findViewById<TextView>(R.id.btn_reset).setText(AppR.string.cleared)
                view!!.findViewById<TextView>(R.id.btn_purchase).visibility = View.GONE
            } else {
                view!!.findViewById<TextView>(R.id.btn_reset)
                    .setText(String.format(
                        "%s%s",
                        consumableInfo.name,
                        getString(AppR.string.reset)
                    ))
                if (TextUtils.isEmpty(consumableInfo.purchaseUrl)) {
                    view!!.findViewById<TextView>(R.id.btn_purchase).visibility = View.GONE
                } else {
                    view!!.findViewById<TextView>(R.id.btn_purchase).visibility = View.VISIBLE
                }
            }
        }
        // Click listeners are attached even when no consumable info was read.
        view!!.findViewById<TextView>(R.id.btn_reset).setOnClickListener { this.onResetClick(it) }
        view!!.findViewById<TextView>(R.id.btn_purchase).setOnClickListener { this.onPurchaseClick(it) }
    }

    private fun onPurchaseClick(view: View) {
        consumableInfo?.let { consumableInfo ->
            ConsumableMaintenanceFragment.openPurchaseUrl(
                context,
                consumableInfo.purchaseUrl
            )
        }
    }

    private fun onResetClick(view: View) {
        resetConsumable()
    }

    @SuppressLint("CheckResult")
    private fun resetConsumable() {
        // The request runs on the IO scheduler and its result comes back on the main thread;
        // observeEvent ties the stream to the base fragment's DESTROY_VIEW event.
        CleanClient.getCleanApi()
            .resetMaterial(serialNumber, consumableInfo?.type)
            .compose(observeEvent<Head<ErrorInfo>>(BaseFragment.Event.DESTROY_VIEW))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ head -> this.onResetSuccess(head) },
                { throwable: Throwable -> this.onResetError(throwable) })
    }

    private fun onResetSuccess(it: Head<*>) {
        // A non-zero errno leaves the shown usage unchanged and shows the server's message
        // instead.
        if (it.errno == 0) {
            // Zeroing useTime makes updateUsageViews round to 0 and so show 100 percent left,
            // whatever restPercentage still holds.
            consumableInfo?.useTime = 0f
            updateUsageViews(consumableInfo)
            LocalBroadcastManager.getInstance(context!!)
                .sendBroadcast(Intent("com.qihoo.smarthome.sweeper.CONSUMABLE_MATERIAL_REFRESH"))
            ToastUtils2.showText(
                context, getString(AppR.string.reset_ok, consumableInfo?.name), 0
            )
        } else {
            ToastUtils2.showText(context, it.errmsg, Toast.LENGTH_SHORT)
        }
    }

    private fun onResetError(it: Throwable) {
        // Every failure, whatever its type, is reported as a network anomaly.
        ToastUtils2.showRes(context, AppR.string.error_network_anomaly, Toast.LENGTH_SHORT)
    }

    private fun updateUsageViews(consumableInfo: ConsumableInfo?) {
        // Rounds useTime half up by adding 0.5 and truncating: 2.4 becomes 2 and 2.5 becomes 3.
        // The argument must not be null.
        val i = (0.5f + consumableInfo!!.useTime).toInt()
        val textView = view?.findViewById<TextView>(R.id.text_use_time)
        textView?.text = i.toString()
        // A rounded usage of 0 always shows 100; otherwise restPercentage is shown. For example,
        // useTime 0.3 gives 0 and 100, while useTime 12.7 gives 13 and restPercentage.
        view?.findViewById<TextView>(R.id.text_percent_left)
            ?.text = String.format("%d", if (i == 0) 100 else consumableInfo.restPercentage)
    }
}
