/*
 * Shows a device's sweep records in a paged list and lets the user delete one after confirming.
 * onViewCreated wires the list, an endless-scroll listener and the adapter's delete callback, then
 * calls refresh, which starts the loading view and loads records. Each load asks for 50 records
 * after the adapter's last clean id. A success appends them and increments page, which decides
 * whether a later failure shows a toast (page above 1) or the retry state. A delete sends the
 * item's clean id and, on errno 0, removes the row at its position.
 */
package com.qihoo.smarthome.sweeper.ui.model60

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.qihoo.common.util.Logger
import com.qihoo.common.widget.SwipeItemLayout
import com.qihoo.common.widget.ToastUtil
import com.qihoo.smarthome.sweeper.R
import com.qihoo.smarthome.sweeper.ViewIds
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment
import com.qihoo.smarthome.sweeper.common.BaseFragment
import com.qihoo.smarthome.sweeper.common.StatUtils
import com.qihoo.smarthome.sweeper.common.listener.EndLessOnScrollListener
import com.qihoo.smarthome.sweeper.entity.SweepRecordItem
import com.qihoo.smarthome.sweeper.entity.SweepRecordList
import com.qihoo.smarthome.sweeper.net.clean.CleanClient
import com.qihoo.smarthome.sweeper.net.clean.HeadObserver
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo
import com.qihoo.smarthome.sweeper.net.entity.Head
import com.qihoo.smarthome.sweeper.ui.SweeperFragment
import com.qihoo.smarthome.sweeper.ui.controls.LoadingAnimView
import com.qihoo.smarthome.sweeper.ui.controls.StateView
import com.qihoo.smarthome.sweeper.ui.more.SweepRecordAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class SweepRecordFragmentC60 : SweeperFragment() {
    private var exceptionLayout: StateView? = null
    private var loadingLayout: LoadingAnimView? = null
    private var adapter: SweepRecordAdapter? = null
    /**
     * The page counter starts at 1 and only the load success handler changes it. It counts
     * successful loads rather than indexing a request.
     */
    var page: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter is built here rather than with the view, so the field keeps its rows while
        // this fragment instance lives.
        adapter = SweepRecordAdapter(sn, context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rtv = inflater.inflate(R.layout.fragment_sweep_record_c60, container, false)
        setupTitleBar(rtv, getString(R.string.sweep_history), false)
        return rtv
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        exceptionLayout = StateView(requireView().findViewById(ViewIds.Id.layout_exception))
        loadingLayout = LoadingAnimView(requireView().findViewById(ViewIds.Id.layout_loading))
        loadingLayout?.setClickable(true)

        val linearLayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(ViewIds.Id.recycler_view).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(ViewIds.Id.recycler_view).adapter = adapter
        requireView().findViewById<RecyclerView>(ViewIds.Id.recycler_view).addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(context))
        // The listener supplies currentPage, but it is only logged. loadRecords pages by the
        // adapter's last clean id instead.
        requireView().findViewById<RecyclerView>(ViewIds.Id.recycler_view).addOnScrollListener(object : EndLessOnScrollListener(linearLayoutManager) {
            override fun onLoadMore(currentPage: Int) {
                Logger.error("onLoadMore(currentPage=$currentPage)")
                loadRecords(true)
            }
        })

        adapter?.setTimeOnly(true)
        adapter?.setOnDeleteListener(object : SweepRecordAdapter.OnDeleteListener {
            // The position captured here is passed on unchanged to deleteRecord. It is used only
            // if the user presses the positive button.
            override fun onDelete(item: SweepRecordItem, position: Int): Boolean {
                val dialog = AlertDialogFragment.Builder()
                        .message(getStringById(R.string.confirm_delete))
                        .messageCentered(true)
                        .clickListener(object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, i: Int) {
                                if (i == DialogInterface.BUTTON_POSITIVE) {
                                    deleteRecord(item, position)
                                }
                            }
                        })
                        .build()
                dialog.show(childFragmentManager, "dialog_delete_sweep_record")
                return true
            }
        })
        refresh()
        StatUtils.addStatNumber(context, "1008")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * On the first call page is 1, so loading starts from an empty clean id. After any successful
     * load, a retry continues from the adapter's last clean id rather than restarting the list.
     */
    fun refresh() {
        loadingLayout?.startAnimationAsync()
        loadRecords(isNotFirstPage())
    }

    private fun isNotFirstPage(): Boolean {
        return page > 1
    }

    /**
     * A first-page load sends an empty lastCleanId. A load-more sends the adapter's last clean id
     * and shows the footer spinner, which every callback below hides again.
     */
    private fun loadRecords(loadMore: Boolean) {
        var lastCleanId: String? = ""
        if (loadMore) {
            lastCleanId = adapter?.lastCleanId
            view?.findViewById<View>(ViewIds.Id.layout_foot_loading)?.visibility = View.VISIBLE
        }
        CleanClient.getCleanApi().getSweepRecords(sn, lastCleanId, 50)
                .a(observeEvent(BaseFragment.Event.DESTROY_VIEW))
                .b(Schedulers.b())
                .a(AndroidSchedulers.mainThread())
                .subscribe(object : HeadObserver<SweepRecordList>() {
                    override fun onSuccess(sweepRecordListHead: Head<SweepRecordList>) {
                        super.onSuccess(sweepRecordListHead)
                        adapter?.addItems(sweepRecordListHead.data.list)
                        // The count is checked after appending, so the empty state appears only
                        // when the whole list is empty, not merely this page.
                        if (adapter!!.itemCount < 1) {
                            exceptionLayout?.showEmpty()
                        } else {
                            exceptionLayout?.hide()
                        }
                        // The counter increments only on success. A failed first load therefore
                        // keeps page at 1, and its retry reloads from the start.
                        page++
                        requireView().findViewById<View>(ViewIds.Id.layout_foot_loading).visibility = View.GONE
                        loadingLayout?.hide()
                    }

                    override fun onFailed(errorInfo: ErrorInfo) {
                        super.onFailed(errorInfo)
                        // When a page is already loaded, a failure keeps the existing rows and
                        // only shows a toast. Otherwise the retry view replaces the list, and its
                        // callback runs refresh.
                        if (isNotFirstPage()) {
                            ToastUtil.show(context, R.string.error_more_load_failures, 0)
                            requireView().findViewById<View>(ViewIds.Id.layout_foot_loading).visibility = View.GONE
                        } else {
                            exceptionLayout?.showLoadFailed(object : StateView.RetryCallback {
                                override fun onRetry() {
                                    refresh()
                                }
                            })
                        }
                        loadingLayout?.hide()
                    }

                    // This branches the same way as onFailed, but uses the network-anomaly message
                    // for later pages.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        if (isNotFirstPage()) {
                            ToastUtil.show(context, R.string.error_network_anomaly, 0)
                            requireView().findViewById<View>(ViewIds.Id.layout_foot_loading).visibility = View.GONE
                        } else {
                            exceptionLayout?.showLoadFailed(object : StateView.RetryCallback {
                                override fun onRetry() {
                                    refresh()
                                }
                            })
                        }
                        loadingLayout?.hide()
                    }
                })
    }

    @SuppressLint("CheckResult")
    private fun deleteRecord(item: SweepRecordItem, position: Int) {
        Logger.error("deleteSweepRecord(sweepRecordItem=$item, position=$position)")
        loadingLayout?.startAnimationAsync()
        // The ids are sent as a one-element JSON array string; for example, clean id abc becomes
        // ["abc"].
        CleanClient.getCleanApi().deleteSweepRecords(sn, "[\"" + item.cleanId + "\"]")
                .a(observeEvent(BaseFragment.Event.DESTROY_VIEW))
                .b(Schedulers.b())
                .a(AndroidSchedulers.mainThread())
                .a(Consumer<ErrorInfo> { result ->
                    if (result.errno == 0) {
                        // This removes by the position captured when the dialog opened, not by
                        // looking up the item again.
                        adapter?.removeItem(position)
                    } else {
                        ToastUtil.show(context, result.errmsg, 0)
                    }
                }, Consumer<Throwable> { throwable ->
                    Logger.error("deleteSweepRecord -> accept(throwable=$throwable)")
                    // On error only this consumer hides the loading view. On success the
                    // completion action hides it instead.
                    loadingLayout?.hide()
                }, Action { loadingLayout?.hide() })
    }
}
