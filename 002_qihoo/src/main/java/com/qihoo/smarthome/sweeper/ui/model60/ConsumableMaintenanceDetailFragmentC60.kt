/*
 * Shows the details of one consumable and lets the user reset its usage counter or open its
 * purchase page. onCreate reads the ConsumableInfo from the arguments, and onCreateView inflates
 * the layout and titles it with the consumable's name. onViewCreated then fills the icon, usage,
 * description and buttons through getCachedView, which memoizes child lookups until onDestroyView
 * clears them. A reset calls CleanClient on an IO thread; on errno 0 the local useTime is zeroed,
 * the usage views are redrawn, a broadcast is sent and a toast confirms.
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
import com.bumptech.glide.Glide
import com.qihoo.common.widget.ToastUtil
import com.qihoo.smarthome.sweeper.R
import com.qihoo.smarthome.sweeper.ViewIds
import com.qihoo.smarthome.sweeper.common.BaseFragment
import com.qihoo.smarthome.sweeper.entity.ConsumableInfo
import com.qihoo.smarthome.sweeper.net.clean.CleanClient
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo
import com.qihoo.smarthome.sweeper.net.entity.Head
import com.qihoo.smarthome.sweeper.ui.SweeperFragment
import com.qihoo.smarthome.sweeper.ui.more.ConsumableMaintenanceFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class ConsumableMaintenanceDetailFragmentC60 : SweeperFragment() {

    private var consumableInfo: ConsumableInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The "data" argument must hold a serialized ConsumableInfo, and every later view update
        // reads this field.
        consumableInfo = arguments?.getSerializable("data") as ConsumableInfo
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_consumable_maintenance_detail, container, false)

        setupTitleBar(rootView, consumableInfo?.name, false)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after onCreateView, so getView() is set and getCachedView can find the child
        // views.
        openAddDeviceSelect()
    }

    /**
     * This binds the consumable to the detail views and wires the reset and purchase buttons.
     */
    private fun openAddDeviceSelect() {
        consumableInfo?.apply {
            //图标
            Glide.with(this@ConsumableMaintenanceDetailFragmentC60).load(icon).into(getCachedView(ViewIds.id.image_icon) as ImageView)
            updateUseTime(this)
            //描述
            (getCachedView(ViewIds.id.text_consumable_desc) as TextView).text = String.format("    %s", desc)

            // "sensors" items get a fixed "cleared" label and never show the purchase button,
            // whatever their purchaseUrl. Other types are labelled name followed by the reset
            // string, and show purchase only when purchaseUrl is non-empty.
            if ("sensors" == type) {
                (getCachedView(ViewIds.id.btn_reset) as TextView).setText(R.string.cleared)
                (getCachedView(ViewIds.id.btn_purchase) as TextView).visibility = View.GONE
            } else {
                (getCachedView(ViewIds.id.btn_reset) as TextView).text = String.format("%s%s", name, getString(R.string.reset))

                if (TextUtils.isEmpty(purchaseUrl)) {
                    (getCachedView(ViewIds.id.btn_purchase) as TextView).visibility = View.GONE
                } else {
                    (getCachedView(ViewIds.id.btn_purchase) as TextView).visibility = View.VISIBLE
                }
            }

        }

        (getCachedView(ViewIds.id.btn_reset) as TextView).setOnClickListener {
            resetConsumable()
        }

        (getCachedView(ViewIds.id.btn_purchase) as TextView).setOnClickListener {
            consumableInfo?.apply {
                ConsumableMaintenanceFragment.openPurchaseUrl(context, purchaseUrl)
            }
        }
    }

    /**
     * The request is bound to the view lifecycle by observeEvent(DESTROY_VIEW), so the returned
     * disposable is not kept.
     */
    @SuppressLint("CheckResult")
    private fun resetConsumable() {
        CleanClient.getCleanApi()
                .resetMaterial(sn, consumableInfo?.type)
                .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Head<ErrorInfo>> {
                    val errno = it.errno

                    // A non-zero errno shows the server's errmsg. A thrown error, such as a
                    // network failure, goes to the second consumer and shows a generic message.
                    if (0 == errno) {
                        // The in-memory copy is changed so the screen shows the reset without
                        // fetching the consumable again.
                        consumableInfo?.useTime = 0f
                        updateUseTime(consumableInfo)

                        // tell the consumable list to refresh
                        com.qihoo360.replugin.loader.b.a.a(com.qihoo360.replugin.loader.b.a.a(context!!),
                                Intent("com.qihoo.smarthome.sweeper.CONSUMABLE_MATERIAL_REFRESH"))

                        ToastUtil.show(context, getString(R.string.reset_ok, consumableInfo?.name), Toast.LENGTH_SHORT)
                    } else {
                        val errmsg = it.errmsg
                        ToastUtil.show(context, errmsg, Toast.LENGTH_SHORT)
                    }
                }, Consumer<Throwable> {
                    ToastUtil.show(context, R.string.error_network_anomaly, Toast.LENGTH_SHORT)
                })
    }

    /**
     * Rounds useTime to the nearest whole number by adding 0.5 and truncating, so 2.4 shows 2 and
     * 2.5 shows 3. When the rounded value is 0, the percentage shows 100 instead of
     * restPercentage, so a just-reset item reads as full.
     */
    private fun updateUseTime(consumableInfo: ConsumableInfo?) {
        consumableInfo!!.apply {
            val time = (useTime + 0.5f).toInt()

            val timeTextView = getCachedView(ViewIds.id.text_use_time) as TextView?
            timeTextView?.text = time.toString()

            val percentTextView = getCachedView(ViewIds.id.text_percent_left) as TextView?
            percentTextView?.apply {
                val format = "%d"
                val precent = if (time == 0) 100 else restPercentage
                text = String.format(format, precent)
            }
        }
    }

    private var viewCache: HashMap<Int, View>? = null

    /**
     * Before the view exists this returns null and caches nothing. A cached view is returned until
     * clearViewCache runs. A null from findViewById is stored but is not counted as a hit, so the
     * lookup repeats on the next call.
     */
    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View>()
        }
        var v: View? = viewCache!!.get(id)
        if (v != null) {
            return v
        } else {
            if (view == null) {
                return null
            }
            val viewFind = view!!.findViewById<View>(id)
            viewCache!!.put(id, viewFind)
            return viewFind
        }
    }

    fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The next onCreateView inflates new views, so cached entries would otherwise point into
        // the old hierarchy.
        clearViewCache()
    }

}
