/*
 * Shows a sweeper's consumable parts with their remaining hours and percentage, reading a config
 * map first from a local cache and then from the config API. The chosen config block is applied
 * and cached, and applying it starts a usage fetch for this serial number. The usage result is
 * sent as a local broadcast and picked up by this fragment's own receiver. The receiver writes the
 * usage into the config entries and rebuilds the list adapter, so it is registered only while the
 * view exists, from onViewCreated to onDestroyView.
 */
package com.qihoo.smarthome.sweeper.ui.c60

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.reflect.TypeToken
import com.qihoo.smarthome.sweeper.cache.XCCacheManager
import com.qihoo.smarthome.R
import com.qihoo.smarthome.sweeper.R as SweeperR
import com.qihoo.smarthome.sweeper.common.BaseFragment
import com.qihoo.smarthome.sweeper.common.adapter.XLinearLayoutManager
import com.qihoo.smarthome.sweeper.entity.ConsumableInfo
import com.qihoo.smarthome.sweeper.entity.ConsumableMaterial
import com.qihoo.smarthome.sweeper.net.entity.Head
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity
import app.api.ApiClient
import app.sweeper.control.FirmwareUpdateFragment
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.qihoo.smarthome.sweeper.control.SweeperManager
import org.reactivestreams.Publisher
import retrofit2.HttpException
import com.qihoo.smarthome.sweeper.net.clean.CleanClient
import app.sweeper.DensityUtil
import app.sweeper.Logger
import app.common.AppUtils
import app.common.StatReporter
import app.sweeper.ui2.EmptyView
import app.sweeper.ui2.LoadingOverlay
import java.util.Locale

class ConsumableMaintenanceFragment : FirmwareUpdateFragment() {
    /**
     * Taken from the "model" argument in onCreate and used as the prefix of the config postfix in
     * requestConsumeConfig.
     */
    private var model: String? = null
    private var loadingView: LoadingOverlay? = null
    private var exceptionView: EmptyView? = null
    /**
     * The config block last applied by loadConfig; updateUseTime looks entries up here by key.
     */
    private var consumableInfoMap: Map<String, ConsumableInfo>? = null
    /**
     * The "mainIcon" entry of the applied config; it supplies the header image and the purchase
     * URL used by the bottom button.
     */
    private var mainConsumable: ConsumableInfo? = null
    private var adapter: ConsumableAdapter? = null
    /**
     * Backing list for every ConsumableAdapter; it holds the same ConsumableInfo objects as
     * consumableInfoMap, so usage written through the map shows up in the list.
     */
    private val consumableList = ArrayList<ConsumableInfo>()

    private fun requestConsumeConfig(): Flowable<Map<String, Map<String, ConsumableInfo>>> {
        // For example, model "x" in country "CN" gives the postfix "x_cn", lowercased with the
        // default locale.
        val model: String = this.model + "_" + Locale.getDefault().getCountry()
        return ApiClient.getConfigApi().getConsumableByPostfix(model.lowercase(Locale.getDefault())) // 优先根据后缀名
                .onErrorResumeNext { throwable: Throwable -> this.resumeOnConfigError(throwable) }
    }

    private fun loadData() {
        exceptionView!!.hide()
        loadingView!!.showDeferred()
        // A cached config is applied at once so the list can appear before the network answers;
        // the network result is then applied again over it.
        val consumableInfoMap = XCCacheManager.getInstance(context)
                .get("consumables_$serialNumber", ConsumableTypeToken().type) as Map<String, ConsumableInfo>?
        if (consumableInfoMap != null) {
            loadConfig(consumableInfoMap)
        }
        requestConsumeConfig()
                .compose(observeEvent<Map<String, Map<String, ConsumableInfo>>>(BaseFragment.Event.DESTROY_VIEW))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    Logger.error("accept(data=$data)")
                    // Nothing is applied or cached when SweeperManager has no sweeper for this
                    // serial number.
                    val sweeper = SweeperManager.get(serialNumber).getSweeper()
                    if (sweeper != null) {
                        // A config block is chosen by the sweeper's own model; when that key is
                        // missing the "DEFAULT" block is used. If both are missing, loadConfig
                        // returns early and null is stored in the cache.
                        var datum = data[sweeper.model]
                        if (datum == null) {
                            datum = data["DEFAULT"]
                        }
                        loadConfig(datum)
                        // Stored under the same "consumables_<sn>" key that loadData reads on the
                        // next open.
                        XCCacheManager.getInstance(context).put("consumables_$serialNumber", datum)
                    }
                }, { throwable: Throwable ->
                    Logger.error("accept(throwable=$throwable)")
                    // The retry action reruns the whole loadData, so the cache and the network are
                    // both consulted again.
                    exceptionView!!.showLoadFailed { loadData() }
                    loadingView!!.hide()
                })
    }

    private fun resumeOnConfigError(throwable: Throwable): Publisher<out Map<String, Map<String, ConsumableInfo>>> {
        Logger.error("onErrorResumeNext(throwable=$throwable)")
        // Only an HTTP 404 for the postfixed config falls back to the generic list requested with
        // AppUtils.langSuffixUs; any other error, including a failure of that fallback, reaches
        // the subscriber's error handler in loadData.
        if (throwable is HttpException) {
            val httpException = throwable as HttpException?
            Logger.error("http code = " + httpException!!.code())
            if (httpException.code() == 404) {
                return ApiClient.getConfigApi().getConsumables(AppUtils.langSuffixUs)
            }
        }
        return Flowable.error(throwable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = getArguments()
        if (bundle != null) {
            model = bundle.getString("model")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_consumable_maintenance, container, false)
        setTitleBar(view, getString(R.string.consumable_maintenance), false)
        return view
    }

    override fun onDestroyView() {
        // Unregistered before the view goes away, because the receiver dereferences view!! and the
        // view wrappers when it runs.
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(consumableReceiver)
        super.onDestroyView()
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        initViews()
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.qihoo.smarthome.sweeper.CONSUMABLE_MATERIAL")
        intentFilter.addAction("com.qihoo.smarthome.sweeper.CONSUMABLE_MATERIAL_REFRESH")
        // Registered before loadData so the broadcast sent from loadMaterial has a listener when
        // it arrives.
        LocalBroadcastManager.getInstance(context!!).registerReceiver(consumableReceiver, intentFilter)
        loadData()
        StatReporter.onEventSimple(context, "1020")
    }

    private fun initViews() {
        exceptionView = EmptyView(view?.findViewById<View>(SweeperR.id.layout_exception))
        loadingView = LoadingOverlay(view?.findViewById<View>(SweeperR.id.layout_loading))
        // The header image stays hidden until loadConfig finds a "mainIcon" entry with a non-empty
        // icon.
        view!!.findViewById<View>(SweeperR.id.layout_image_icon).setVisibility(View.GONE)
        view!!.findViewById<RecyclerView>(SweeperR.id.recycler_view).setLayoutManager(XLinearLayoutManager(getContext()))
        view!!.findViewById<View>(SweeperR.id.btn_purchase).setOnClickListener(View.OnClickListener { v: View? -> this.onPurchaseClicked(v) })
        // The purchase button stays hidden until the receiver sees a mainConsumable with a
        // purchase URL.
        view!!.findViewById<View>(SweeperR.id.btn_purchase).setVisibility(View.GONE)
    }

    private fun loadConfig(data: Map<String, ConsumableInfo>?) {
        Logger.error("loadConfig(consumableInfoMap=$data)")
        if (data == null) {
            return
        }
        // A null block leaves the earlier map, list and header untouched, and no usage fetch
        // starts.
        consumableInfoMap = data
        val mainIcon = data["mainIcon"]
        if (mainIcon != null) {
            mainConsumable = mainIcon
            if (!TextUtils.isEmpty(mainIcon.icon)) {
                val requestBuilder = Glide.with(view!!)
                        .load(mainIcon.icon)
                requestBuilder
                        .into(view!!.findViewById<ImageView>(SweeperR.id.image_icon))
                view!!.findViewById<View>(SweeperR.id.layout_image_icon).setVisibility(View.VISIBLE)
            }
        }
        consumableList.clear()
        // Each entry's type is set to its map key so the row can tell "sensors" apart. Every entry
        // that passes isVaild is listed, including "mainIcon".
        for (entry in data.entries) {
            entry.value.type = entry.key
            if (entry.value.isVaild()) {
                consumableList.add(entry.value)
            }
        }
        // Runs on every applied config, so a cache hit followed by a network result fetches usage
        // twice.
        loadMaterial()
    }

    @SuppressLint("CheckResult")
    private fun loadMaterial() {
        // Usage is not applied here directly; the result goes out as a broadcast and is applied in
        // consumableReceiver.
        CleanClient.getCleanApi()
                .getConsumableMaterial(serialNumber)
                .map { head: Head<ConsumableMaterial> -> extractMaterial(head) }
                .compose(observeEvent<ConsumableMaterial>(BaseFragment.Event.DESTROY_VIEW))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ consumableMaterial: ConsumableMaterial ->
                    Logger.error("SweeperService.get().getC60Material($serialNumber) = $consumableMaterial")
                    sendMaterialBroadcast(consumableMaterial)
                }) { throwable: Throwable ->
                    exceptionView!!.showLoadFailed { loadData() }
                    loadingView!!.hide()
                }
    }

    private fun updateUseTime(key: String, useTime: Float) {
        // Keys with no entry in the config are skipped silently.
        val consumableInfo = consumableInfoMap!![key]
        if (consumableInfo != null) {
            Logger.error("setUseTime(key=$key, useTime=$useTime)")
            consumableInfo.setUseTime(useTime)
        }
    }

    /**
     * The serial number travels with the data so that receivers for a different sweeper ignore it.
     */
    fun sendMaterialBroadcast(consumableMaterial: ConsumableMaterial) {
        val intent = Intent("com.qihoo.smarthome.sweeper.CONSUMABLE_MATERIAL")
        intent.putExtra("sn", serialNumber)
        intent.putExtra("data", consumableMaterial)
        LocalBroadcastManager.getInstance(context!!).sendBroadcast(intent)
    }

    /**
     * Unwraps the response envelope so the rest of the chain sees only the material payload.
     */
    private fun extractMaterial(head: Head<ConsumableMaterial>): ConsumableMaterial {
        return head.data
    }

    /**
     * Subclassing TypeToken keeps the generic Map type for the cache's deserialization in
     * loadData.
     */
    private class ConsumableTypeToken : TypeToken<Map<String, ConsumableInfo>>()

    private val consumableReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Logger.error("onReceive(context=$context, intent=$intent)")
            val action = intent.getAction()
            if ("com.qihoo.smarthome.sweeper.CONSUMABLE_MATERIAL" == action) {
                val sn = intent.getStringExtra("sn")
                Logger.error("sn=$sn")
                // Broadcasts for other serial numbers are ignored.
                if (sn == serialNumber) {
                    run {
                        val consumableMaterial = intent.getSerializableExtra("data") as ConsumableMaterial
                        Logger.error("consumableMaterial=$consumableMaterial")
                        // Each raw usage value is divided by 3600 before storing, e.g. 7200
                        // becomes 2.0.
                        updateUseTime("filter", consumableMaterial.filter / 3600.0f)
                        updateUseTime("sideBrush", consumableMaterial.sideBrush / 3600.0f)
                        updateUseTime("mainBrush", consumableMaterial.mainBrush / 3600.0f)
                        updateUseTime("sensors", consumableMaterial.sensors / 3600.0f)
                    }
                    val recyclerView = view!!.findViewById<RecyclerView>(SweeperR.id.recycler_view)
                    // A fresh adapter is built on each broadcast over the shared consumableList
                    // rather than the existing one being notified.
                    adapter = ConsumableAdapter(consumableList)
                    recyclerView.setAdapter(adapter)
                    // With no valid entries, the empty state replaces the list.
                    if (adapter!!.itemCount < 1) {
                        exceptionView!!.showEmpty()
                    } else {
                        exceptionView!!.hide()
                    }
                    loadingView!!.hide()
                    if (mainConsumable != null && !TextUtils.isEmpty(mainConsumable!!.purchaseUrl)) {
                        view!!.findViewById<View>(SweeperR.id.btn_purchase).setVisibility(View.VISIBLE)
                    }
                }
            } else if ("com.qihoo.smarthome.sweeper.CONSUMABLE_MATERIAL_REFRESH" == action) {
                // The refresh action refetches usage only; the config is not reloaded.
                loadMaterial()
            }
        }
    }

    private fun onPurchaseClicked(v: View?) {
        // Reached only from the purchase button, which is made visible only when mainConsumable
        // has a non-empty purchase URL.
        app.sweeper.ui.ConsumableMaintenanceFragment.openPurchaseUrl(getContext(), mainConsumable!!.purchaseUrl)
    }

    /**
     * Inner so that rows can read the fragment's serial number, context and string resources.
     */
    inner class ConsumableAdapter(private val items: List<ConsumableInfo?>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            if (viewHolder is ConsumableViewHolder) {
                // Only ConsumableViewHolder is ever created, so every position is bound.
                viewHolder.bind(items[position])
            }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.item_consumable_maintenance, viewGroup, false)
            return ConsumableViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        inner class ConsumableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val nameView: TextView
            private val timeView: TextView
            private val progressView: TextView
            private val buyView: TextView

            private fun openDetail(v: View?, info: ConsumableInfo?) {
                val bundle = Bundle()
                bundle.putString("sn", serialNumber)
                bundle.putSerializable("data", info)
                // The detail screen is opened by the "consumable_maintenance_detail_c60" key and
                // receives the serial number and the entry itself.
                FragmentsActivity.startFragment2(getContext(), "consumable_maintenance_detail_c60", bundle)
            }

            fun bind(info: ConsumableInfo?) {
                nameView.setText(info!!.name)
                // The type here is the map key assigned in loadConfig, and it selects which
                // remaining-time string is used.
                if (TextUtils.equals(info.getType(), "sensors")) {
                    timeView.setText(this@ConsumableMaintenanceFragment.getString(R.string.sensors_time_remaining, info.restHour))
                } else {
                    timeView.setText(this@ConsumableMaintenanceFragment.getString(R.string.time_remaining, info.restHour))
                }
                val f = info.useTime
                // Use time is rounded half up, so 0.4 gives 0 and shows 100%, while 0.6 gives 1
                // and shows restPercentage.
                val progressNum = (0.5f + f).toInt()
                // An unused consumable (rounded use time of zero) is shown as full
                progressView.text = String.format("%d%%", if (progressNum == 0) 100 else info.restPercentage)
                if (DensityUtil.isMallAvailable() && !TextUtils.isEmpty(info.purchaseUrl)) {
                    buyView.setVisibility(View.VISIBLE)
                    buyView.setOnClickListener { v -> this.openPurchase(v, info) }
                } else {
                    // The listener is cleared as well because recycled holders would otherwise
                    // keep a previous row's purchase click.
                    buyView.setVisibility(View.INVISIBLE)
                    buyView.setOnClickListener(null)
                }
                // Rebound on each bind so a recycled row opens the detail of its current item.
                itemView.setOnClickListener(View.OnClickListener { v -> this.openDetail(v, info) })
            }

            private fun openPurchase(v: View?, info: ConsumableInfo?) {
                app.sweeper.ui.ConsumableMaintenanceFragment.openPurchaseUrl(getContext(), info!!.purchaseUrl)
            }

            init {
                // Row views are looked up once per holder and reused across binds.
                nameView = itemView.findViewById(R.id.text_consumable_name)
                timeView = itemView.findViewById(R.id.text_time_left)
                progressView = itemView.findViewById(R.id.text_progress)
                buyView = itemView.findViewById(R.id.text_buy)
            }
        }
    }
}
