/*
 * Shows a list of one robot's consumable parts with their remaining time and percentage, plus an
 * optional main icon and purchase button. Data arrives in two stages. fetchConfig first shows the
 * cached config map for mSN, then requests a fresh one by model and country, and loadConfig2 turns
 * either map into consumableList. loadConfig2 then starts fetchMaterial, whose result is packed
 * into a CONSUMABLE_MATERIAL Intent by broadcastMaterial and read back by materialReceiver.
 * materialReceiver converts the use times to hours, rebuilds the adapter and settles the loading,
 * empty and purchase views.
 */
package com.qihoo.smarthome.sweeper.ui.model60

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.gson.reflect.TypeToken
import com.qihoo.common.util.CommonUtils2
import com.qihoo.common.util.Logger
import com.qihoo.common.widget.FixedRatioHWFrameLayout
import com.qihoo.smarthome.sweeper.R
import com.qihoo.smarthome.sweeper.cache.XCCacheManager
import com.qihoo.smarthome.sweeper.common.BaseFragment
import com.qihoo.smarthome.sweeper.common.ConfigDefaults
import com.qihoo.smarthome.sweeper.common.StatUtils
import com.qihoo.smarthome.sweeper.control.SweeperManager
import com.qihoo.smarthome.sweeper.entity.ConsumableInfo
import com.qihoo.smarthome.sweeper.entity.ConsumableMaterial
import com.qihoo.smarthome.sweeper.net.config.ConfigService
import com.qihoo.smarthome.sweeper.net.sweeper.SweeperService
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity
import com.qihoo.smarthome.sweeper.ui.SweeperFragment
import com.qihoo.smarthome.sweeper.ui.controls.LoadingAnimView
import com.qihoo.smarthome.sweeper.ui.controls.StateView
import com.qihoo.smarthome.sweeper.ui.more.ConsumableMaintenanceFragment

import io.reactivex.c.g
import io.reactivex.d_2

import java.io.Serializable
import java.util.Locale

import retrofit2.HttpException

/**
 * Works on mSN, the robot serial number that the code reads from SweeperFragment; it is used for
 * the cache key, the material request and the broadcast sn check.
 */
class ConsumableMaintenanceFragmentC60 : SweeperFragment() {
    private var loadingView: LoadingAnimView? = null
    private var exceptionView: StateView? = null
    /**
     * The "model" argument is used only to build the config file name, not to pick the entry
     * inside the response.
     */
    private var model: String? = null
    private val consumableList = mutableListOf<ConsumableInfo>()
    private var adapter: ConsumableMaintenanceAdapter? = null
    /**
     * Holds the last map passed to loadConfig2, keyed by consumable type; setUseTime writes into
     * its entries, which are the same objects held in consumableList.
     */
    private var consumableInfoMap: Map<String, ConsumableInfo>?=null
    /**
     * The "mainIcon" entry of the config; it supplies the header image and the purchase button
     * URL.
     */
    private var mainInfo: ConsumableInfo?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model = arguments?.getString("model")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_consumable_maintenance, container,false).apply {
            setupTitleBar(this, getString(R.string.consumable_maintenance),false)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before fetchConfig, which dereferences exceptionView and loadingView with !!.
        open()
        val filter = IntentFilter().apply {
            addAction("com.qihoo.smarthome.sweeper.CONSUMABLE_MATERIAL")
            addAction("com.qihoo.smarthome.sweeper.CONSUMABLE_MATERIAL_REFRESH")
        }

        // materialReceiver and the filter for both material actions are handed over before
        // fetchConfig starts, because the material data comes back to this fragment only through
        // that receiver.
        com.qihoo360.replugin.loader.b.a.a(com.qihoo360.replugin.loader.b.a.a(requireContext()),materialReceiver,  filter)
        // The StatUtils call records a usage count; the number is passed through as given.
        fetchConfig()
        StatUtils.addStatNumber(context, "1020")
    }


    override fun onDestroyView() {
        // Mirrors the call in onViewCreated with the same receiver object, and runs before super,
        // while requireContext is still valid.
        com.qihoo360.replugin.loader.b.a.a(com.qihoo360.replugin.loader.b.a.a(requireContext()),materialReceiver)
        super.onDestroyView()
    }
    /**
     * Unknown keys are ignored: a consumable missing from the config, or filtered out by isVaild,
     * keeps its old useTime.
     */
    private fun setUseTime(key: String, useTime: Float) {
        consumableInfoMap!![key]?.let {
            Logger.error("setUseTime(key=$key, useTime=$useTime)")
            it.useTime = useTime
        }
    }


    private fun open() {
        exceptionView = StateView(requireView().findViewById(R.id.layout_exception))
        loadingView = LoadingAnimView(requireView().findViewById(R.id.layout_loading))

        // The header image and the purchase button start hidden and are revealed only once
        // loadConfig2 or materialReceiver finds the data they need.
        requireView().findViewById<FixedRatioHWFrameLayout>(R.id.layout_image_icon)
            .setVisibility(View.GONE)

        // Set up RecyclerView
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)

        // Set up purchase button
        requireView().findViewById<TextView>(R.id.btn_purchase).setOnClickListener {
            ConsumableMaintenanceFragment.openPurchaseUrl(context, mainInfo!!.purchaseUrl)
        }
        requireView().findViewById<TextView>(R.id.btn_purchase).visibility = View.GONE
    }

    private fun fetchConfig() {
        exceptionView!!.hide()

        // The cached map is shown at once so the list can appear before the network answers; the
        // network result later replaces it and calls loadConfig2 again.
        loadingView!!.startAnimationAsync()
        (XCCacheManager.getInstance(context).get(
            "consumables_$mSN",
            ConsumableInfoMapType().type
        ) as Map<String, ConsumableInfo>?)?.let {
            loadConfig2(it)
        }
        // The first lambda receives the full response, a map from model name to consumable map;
        // the second receives any failure, including one raised inside buildConfigRequest's
        // fallback.
        buildConfigRequest()
            .a(observeEvent(BaseFragment.Event.DESTROY_VIEW))
            .b(io.reactivex.g.a.b())
            .a(io.reactivex.a.b.a.a())
            .a(g<Map<String, Map<String, ConsumableInfo>>> {
                Logger.error("accept(data=$it)")
                SweeperManager.getInstance(mSN).sweeper?.let { sweeper ->
                    val consumableInfoMap = it[sweeper.model] ?: it["DEFAULT"]
                    loadConfig2(consumableInfoMap)
                    XCCacheManager.getInstance(context)
                        .put("consumables_$mSN", consumableInfoMap)
                }
            }, g<Throwable> { throwable ->
                Logger.error("accept(throwable=$throwable)")
                // Retry restarts the whole chain from fetchConfig, so the cache is read and the
                // config requested again.
                exceptionView!!.showLoadFailed(object : StateView.RetryCallback {
                    override fun onRetry() {
                        fetchConfig()
                    }
                })
                loadingView!!.hide()
            })
    }

    /**
     * The file name is the model and the default locale's country joined by an underscore and
     * lowercased, e.g. model "S7" in country "CN" gives "s7_cn"; a null model becomes the text
     * "null".
     */
    private fun buildConfigRequest(): d_2<Map<String, Map<String, ConsumableInfo>>> {
        val country = Locale.getDefault().country
        val model = model
        return ConfigService.get()
            .getConsumableConfig(("$model"+"_"+country).toLowerCase())
            .e { throwable: Throwable ->
                Logger.error("onErrorResumeNext(throwable=$throwable)")
                if (throwable is HttpException) {
                    Logger.error("http code = ${throwable.code()}")
                    // No config for this model and country: fall back to the default one
                    if (throwable.code() == 404) {
                        return@e ConfigService.get().getDefaultConsumableConfig(ConfigDefaults.CONSUMABLE_FALLBACK)
                    }
                }
                // Any non-404 HTTP error and any non-HTTP error is passed to d_2.a with the
                // original throwable, so it reaches fetchConfig's error lambda.
                d_2.a<Map<String, Map<String, ConsumableInfo>>>(throwable)
            }
    }


    /**
     * A null map is ignored entirely, leaving the previous list and info untouched.
     */
    private fun loadConfig2(consumableInfoMap: Map<String, ConsumableInfo>?) {
        Logger.error("loadConfig(consumableInfoMap=$consumableInfoMap)")

        consumableInfoMap?.let {
            this.consumableInfoMap = it
            // The header icon is shown only when mainIcon has a non-empty icon URL; a missing
            // mainIcon leaves mainInfo at its earlier value.
            it["mainIcon"]?.let { mainInfo ->
                this.mainInfo = mainInfo
                if (!TextUtils.isEmpty(mainInfo.icon)){
                    Glide.with(this).load(mainInfo.icon).into(requireView().findViewById<ImageView>(R.id.image_icon))
                    requireView().findViewById<FixedRatioHWFrameLayout>(R.id.layout_image_icon)
                        .setVisibility(View.VISIBLE)
                }
            }

            // The list is rebuilt from scratch on every call, so the cached map and the network
            // map never add up to duplicates.
            consumableList.clear()
            it.forEach { entry ->
                entry.value.type = entry.key
                if (entry.value.isVaild) {
                    consumableList.add(entry.value)
                }
            }

            // Every successful config load triggers a material request, so a cache hit followed by
            // a network result asks for material twice.
            fetchMaterial()
        }
    }


    @SuppressLint("CheckResult")
    private fun fetchMaterial() {
        // Only the data part of the response goes on, as a ConsumableMaterial; a failure shows the
        // same retry view as a config failure.
        SweeperService.get().getC60Material(mSN)
            .d { it.data }
            .a((observeEvent(BaseFragment.Event.DESTROY_VIEW)))
            .b(io.reactivex.g.a.b())
            .a(io.reactivex.a.b.a.a())
            .a(g<ConsumableMaterial> {
                Logger.error("SweeperService.get().getC60Material($mSN) = $it")
                // The material reaches the screen only through materialReceiver, which also
                // handles the REFRESH action by calling fetchMaterial again.
                broadcastMaterial(it)
            }, g<Throwable> {
                exceptionView!!.showLoadFailed(object : StateView.RetryCallback {
                    override fun onRetry() {
                        fetchConfig()
                    }
                })
                loadingView!!.hide()
            })
    }


    /**
     * A receiver in a field, so the same instance is used for registration in onViewCreated and
     * removal in onDestroyView.
     */
    private val materialReceiver =   object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Logger.error("onReceive(context=$context, intent=$intent)")
            val action = intent.action

            when (action) {
                "com.qihoo.smarthome.sweeper.CONSUMABLE_MATERIAL_REFRESH" -> {
                    fetchMaterial()
                }
                "com.qihoo.smarthome.sweeper.CONSUMABLE_MATERIAL" -> {
                    val sn = intent.getStringExtra("sn")
                    Logger.error("sn=$sn")

                    // Material for any other serial number is ignored.
                    if (sn == mSN) {
                        val consumableMaterial = intent.getSerializableExtra("data") as ConsumableMaterial
                        Logger.error("consumableMaterial=$consumableMaterial")

                        // Use times arrive in seconds, the config keeps hours
                        setUseTime("filter", consumableMaterial.filter / 3600f)
                        setUseTime("sideBrush", consumableMaterial.sideBrush / 3600f)

                        setUseTime("mainBrush", consumableMaterial.mainBrush / 3600f)
                        setUseTime("sensors", consumableMaterial.sensors / 3600f)

                        // Rebuild the list with the updated use times
                        adapter = ConsumableMaintenanceAdapter(consumableList)
                        // A new adapter over the same consumableList replaces the old one, so
                        // every row is bound again with the new use times.
                        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter =
                            adapter

                        // An empty list, for example when no config entry passes isVaild, shows
                        // the empty state instead of the list.
                        if (adapter!!.getItemCount() < 1) {
                            exceptionView!!.showEmpty()
                        } else {
                            exceptionView!!.hide()
                        }
                        loadingView!!.hide()

                        // The purchase button needs both a mainIcon entry and a non-empty
                        // purchaseUrl; otherwise it stays hidden.
                        if (mainInfo != null && !TextUtils.isEmpty(mainInfo!!.purchaseUrl)){
                            requireView().findViewById<TextView>(R.id.btn_purchase)
                                .setVisibility(View.VISIBLE)
                        }
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * A TypeToken subclass keeps the generic Map type, so the cache can deserialize the stored map
     * of ConsumableInfo.
     */
    class ConsumableInfoMapType : TypeToken<Map<String, ConsumableInfo>>()


    /**
     * Uses the same action string and the "sn" and "data" extras that materialReceiver checks and
     * reads.
     */
    fun broadcastMaterial(data:ConsumableMaterial){
        Intent("com.qihoo.smarthome.sweeper.CONSUMABLE_MATERIAL").apply {
            putExtra("sn", mSN)
            // The cast picks the Serializable overload of putExtra, matching getSerializableExtra
            // in the receiver.
            putExtra("data", data as Serializable)

            com.qihoo360.replugin.loader.b.a.a(com.qihoo360.replugin.loader.b.a.a(requireContext()),this)

        }

    }

    /**
     * An inner class, so rows can read mSN and call getString and the fragment's context.
     */
    inner class ConsumableMaintenanceAdapter(private val mData: List<ConsumableInfo>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_consumable_maintenance, parent, false)
            return ItemViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ItemViewHolder) {
                holder.bind(mData[position])
            }
        }

        override fun getItemCount(): Int = mData.size

        inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val nameTextView: TextView = itemView.findViewById(R.id.text_consumable_name)
            private val timeLeftTextView: TextView = itemView.findViewById(R.id.text_time_left)
            private val progressTextView: TextView = itemView.findViewById(R.id.text_progress)
            private val buyTextView: TextView = itemView.findViewById(R.id.text_buy)

            fun bind(item: ConsumableInfo) {
                nameTextView.text = item.name
                // Only the "sensors" type uses its own remaining-time text; all other types share
                // time_remaining, both with restHour.
                if (TextUtils.equals(item.type, "sensors")){
                    timeLeftTextView.text = getString(R.string.sensors_time_remaining, item.restHour)

                }else {
                    timeLeftTextView.text = getString(R.string.time_remaining, item.restHour)

                }
                // Rounds use hours to the nearest whole hour: 0.4 gives 0 and shows 100%, while
                // 0.5 gives 1 and shows restPercentage.
                val round = (item.useTime + 0.5f).toInt()
                // A consumable that has not been used yet is shown as full
                val percentage = if (round == 0) 100 else item.restPercentage
                progressTextView.text = String.format("%d%%", percentage)

                // A buy link per row appears only when CommonUtils2.isChineseChina() is true and
                // the item has a purchase URL.
                if (CommonUtils2.isChineseChina() && !TextUtils.isEmpty(item.purchaseUrl)) {
                    buyTextView.visibility = View.VISIBLE
                    buyTextView.setOnClickListener {
                        ConsumableMaintenanceFragment.openPurchaseUrl(this@ConsumableMaintenanceFragmentC60.context, item.purchaseUrl)
                    }
                } else {
                    // INVISIBLE keeps the row layout steady, and the listener is cleared because a
                    // recycled holder may carry one from an earlier item.
                    buyTextView.visibility = View.INVISIBLE
                    buyTextView.setOnClickListener(null)
                }
                // Opens the detail screen with this robot's sn and the bound item as its "data"
                // argument.
                itemView.setOnClickListener {
                    val bundle = Bundle()
                    bundle.putString("sn", mSN)
                    bundle.putSerializable("data", item)
                    FragmentsActivity.startFragment4(
                        this@ConsumableMaintenanceFragmentC60.context,
                        "consumable_maintenance_detail_c60",
                        bundle
                    )
                }
            }
        }
    }
}
