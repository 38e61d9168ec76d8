/*
 * Shows the message box, a list of system messages and per-device messages with pull-to-refresh.
 * Loading runs off the UI thread. refreshMessage queues WHAT_LOAD on MessageHandler, which calls
 * loadData on the background thread, and loadData posts the results back to the view for
 * showMessages. DeviceCache change events start a reload only while userVisible is true. The
 * thread lives from onCreate to onDestroy, and the DeviceCache listener lives from onViewCreated
 * to onDestroyView.
 */
package app.message2

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.qihoo.smarthome.R
import com.qihoo.smarthome.sweeper.common.BaseFragment
import com.qihoo.smarthome.sweeper.common.adapter.XLinearLayoutManager
import com.qihoo.smarthome.sweeper.entity.Sweeper
import com.qihoo.smarthome.sweeper.entity.SweeperMessage
import com.qihoo.smarthome.sweeper.entity.SystemMessage
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity
import store.DeviceCache
import com.qihoo.smarthome.sweeper.control.SweeperManager
import store.SystemMessageStore
import app.dialog.ShareDialogFragment
import app.image.ShareHelper
import model.MessageItem
import model.SystemImageItem
import listener.ImageSaveListener
import listener.MessageActionCallback
import app.sweeper.messagebox.MessageBoxAdapter
import app.settings.SweeperPrefs
import app.sweeper.Logger
import app.sweeper.DensityUtil
import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference

/**
 * 消息盒子界面 fragment
 *
 */
@Suppress("JoinDeclarationAndAssignment")
class MessageFragment : BaseFragment() {

    /**
     * Background thread whose looper backs handler. It is started in onCreate and quit in
     * onDestroy.
     */
    private val handlerThread = HandlerThread("message_refresh_thread")
    /**
     * Null until onCreate. A refreshMessage call arriving earlier, such as from
     * setUserVisibleHint, loads nothing.
     */
    private var handler: MessageHandler? = null

    private lateinit var adapter: MessageBoxAdapter

    /**
     * One listener instance is kept, so the removeListener call in onDestroyView removes exactly
     * the one that was added.
     */
    private val refreshCallback = DeviceCache.Listener { onMessageChanged() }

    /**
     * 用户是否可见该页面
     */
    private var userVisible = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        handlerThread.start()
        handler = MessageHandler(this, handlerThread.looper)

        // context!! throws if the fragment is not attached when it is created.
        adapter = MessageBoxAdapter(context!!)
        // Only SystemImageItem saves open the share dialog, passing title, content, link and the
        // bitmap as JPEG bytes. Other item types are ignored.
        adapter.imageSaveListener = object : ImageSaveListener {
            override fun onSaveImage(item: MessageItem, bitmap: Bitmap) {
                item.let {
                    if (it is SystemImageItem) {
                        ShareDialogFragment().let { dialog ->
                            val args = Bundle()
                            args.putString("title", it.data.title)
                            args.putString("desc", it.data.content)
                            args.putString("url", it.data.linkUrl)
                            args.putByteArray("bmp_bytes", ShareHelper.toJpegBytes(bitmap))
                            dialog.arguments = args
                            // fragmentManager!! throws if the fragment is detached at the time of
                            // the save.
                            dialog.show(fragmentManager!!, "dialog_common_share")
                        }
                    }
                }
            }
        }
        // A removal only switches between the list and the empty view and does not reload from the
        // stores.
        adapter.actionCallback = object : MessageActionCallback {
            override fun onRemoved(item: MessageItem) {
                onAdapterDataChanged()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_message_box_v3, container, false)
        // Caps layout_content at 600dp on screens wider than that.
        adjustChildViewWidth(view.findViewById(R.id.layout_content), this@MessageFragment.maxContentWidth())
        return view
    }

    override fun onDestroy() {
        // Quitting the looper drops any queued WHAT_LOAD. A loadData that is already running
        // finishes, and its post is skipped once the view is null.
        handlerThread.quit()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Pairs with addListener in onViewCreated, so a recreated view never registers twice.
        DeviceCache.removeListener(refreshCallback)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setColorSchemeResources(R.color.swipe_layout_theme_progress)
        view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setSize(SwipeRefreshLayout.DEFAULT)
        // Pull-to-refresh reloads messages only. Badges are cleared only when the page becomes
        // visible or on a cache change.
        view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener(this@MessageFragment::onRefresh)

        view.findViewById<RecyclerView>(R.id.recycler_view).isNestedScrollingEnabled = false
        view.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = XLinearLayoutManager(this@MessageFragment.context)
        view.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        view.findViewById<ImageView>(R.id.image_message_setting).setOnClickListener(this@MessageFragment::onSettingClicked)

        DeviceCache.addListener(refreshCallback)
    }

    /**
     * userVisible is set before the refresh, so DeviceCache events from now on also trigger
     * reloads.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        this.userVisible = isVisibleToUser

        if (isVisibleToUser) {
            this@MessageFragment.refreshMessage()
            this@MessageFragment.refreshBadges()
        }
    }

    private fun refreshMessage() {
        Logger.error("refreshMessage()")

        handler?.let {
            // Coalesces requests so at most one load waits in the queue, while a load already
            // running is not stopped. Three quick calls leave one queued load.
            if (it.hasMessages(MessageHandler.WHAT_LOAD)) {
                it.removeMessages(MessageHandler.WHAT_LOAD)
                Logger.error("remove message")
            }
            it.sendEmptyMessage(MessageHandler.WHAT_LOAD)
            Logger.info("send message")
        }
    }

    private fun refreshBadges() {
        // Clears the two red-dot flags for this page whenever it is shown or refreshed.
        SweeperPrefs.clearShowRedDotFlag(context, 2)
        SweeperPrefs.clearShowRedDotFlag(context, 4)
    }

    private fun settingMessage() {
        Logger.error("settingMessage()")

        FragmentsActivity.startFragmentByName(context, "message_setting")
    }

    /**
     * Called on handlerThread through MessageHandler, so the store reads stay off the UI thread.
     * Any exception is logged and swallowed, and the list keeps its old contents.
     */
    fun loadData() {
        Logger.error("loadData()")
        try {
            Logger.error("loadData start")

            // 系统消息
            val systemMessageList = SystemMessageStore.getSystemMessages()

            // 扫地机消息
            val messageGroupList = ArrayList<Pair<Sweeper, List<SweeperMessage>>>()
            // Devices without messages get no group, so they do not appear in the list.
            SweeperManager.loadAllSweepers().forEach {
                val messages = DeviceCache.getMessages(it.sn)
                if (!messages.isEmpty()) {
                    messageGroupList.add(Pair(it, messages))
                }
            }

            // 显示消息
            this.view?.post {
                // Runs on the UI thread. It is skipped when the view is already gone.
                showMessages(systemMessageList, messageGroupList)
            }

            Logger.error("loadData end")
        } catch (e: Exception) {
            Logger.error("loadData() -> exception=$e")
        }
    }

    private fun updateEmptyView() {
        val recyclerView = view?.findViewById<RecyclerView>(R.id.recycler_view)
        val layoutEmpty = view?.findViewById<LinearLayout>(R.id.layout_empty_message)
        // A count of 0 hides the list and shows the empty-message layout instead.
        if (adapter.totalCount > 0) {
            recyclerView?.visibility = View.VISIBLE
            layoutEmpty?.visibility = View.GONE
        } else {
            recyclerView?.visibility = View.GONE
            layoutEmpty?.visibility = View.VISIBLE
        }
    }

    private fun showMessages(systemMessageList: List<SystemMessage>, messageGroupList: ArrayList<Pair<Sweeper, List<SweeperMessage>>>) {
        adapter.setData(systemMessageList, messageGroupList)

        updateEmptyView()

        // 消息列表刷新完毕后把 SwipeRefreshLayout 刷新状态设置为结束状态
        this.view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.isRefreshing = false
        Logger.error("swipe_refresh_layout.isRefreshing = false")
    }

    /**
     * The listener may be called on any thread. Posting to the view moves refreshAll onto the UI
     * thread. Events are dropped while the page is hidden or has no view.
     */
    private fun onMessageChanged() {
        if (userVisible) {
            this.view?.post {
                this@MessageFragment.refreshAll()
            }
        }
    }

    private fun refreshAll() {
        this@MessageFragment.refreshMessage()
        this@MessageFragment.refreshBadges()
    }

    private fun onAdapterDataChanged() {
        this@MessageFragment.updateEmptyView()
    }

    private fun onRefresh() {
        this@MessageFragment.refreshMessage()
    }

    private fun onSettingClicked(view: View) {
        this@MessageFragment.settingMessage()
    }

    companion object {
    }

    /**
     * Runs on handlerThread's looper. handleMessage reaches the fragment through fragmentRef and
     * does nothing once that reference is cleared.
     */
    class MessageHandler(fragment: MessageFragment, looper: Looper) : Handler(looper) {

        private var fragment: MessageFragment = fragment
        private val fragmentRef: WeakReference<MessageFragment>

        init {
            this.fragmentRef = WeakReference(fragment)
        }

        override fun handleMessage(msg: Message) {
            Logger.info("handleMessage(msg=$msg)")

            when (msg.what) {

                WHAT_LOAD -> {
                    // loadData therefore executes on the background thread, not the UI thread.
                    fragmentRef.get()?.loadData()
                }
            }
        }

        companion object {

            /**
             * The only message code handled; any other what value is ignored.
             */
            const val WHAT_LOAD = 1
        }
    }
}

/** The content of a page stays at most 600dp wide on wide screens. */
private fun Fragment.maxContentWidth(): Int = DensityUtil.dp2px(requireContext(), 600f)

/**
 * Leaves the width unchanged when the view has no layout params or the screen is not wider than
 * maxWidth. On a 1080px screen at density 3, 600dp is 1800px, so nothing changes. At density 1.5
 * it is 900px, so the width becomes 900.
 */
private fun adjustChildViewWidth(view: View?, maxWidth: Int) {
    val params = view?.layoutParams ?: return
    if (view.resources.displayMetrics.widthPixels > maxWidth) {
        params.width = maxWidth
        view.layoutParams = params
    }
}
