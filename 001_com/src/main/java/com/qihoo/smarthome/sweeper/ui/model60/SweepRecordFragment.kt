/*
 * Lists the device's sweep records page by page and lets the user delete single records after
 * confirming. Each load asks the sweeper API for up to 50 records after the last clean id the
 * adapter holds, appends them to the adapter and raises currentPage, which starts at 1. Once
 * currentPage passes 1, hasMultiplePages switches both refresh and error handling into load-more
 * mode. Further pages are requested by the endless scroll listener. A delete goes through a
 * confirmation dialog and a delete request for one clean id, and on success the row is removed
 * from the adapter.
 */
package com.qihoo.smarthome.sweeper.ui.model60

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qihoo.smarthome.sweeper.net.clean.HeadObserver
import api.SweeperApi
import com.qihoo.common.widget.SwipeItemLayout
import com.qihoo.common.widget.ToastUtils2
import com.qihoo.smarthome.sweeper.R
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment
import com.qihoo.smarthome.sweeper.common.BaseFragment
import com.qihoo.smarthome.sweeper.entity.SweepRecordItem
import com.qihoo.smarthome.sweeper.entity.SweepRecordList
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo
import com.qihoo.smarthome.sweeper.net.entity.Head
import app.common.StatReporter
import app.sweeper.control.FirmwareUpdateFragment
import listener.EndlessScrollListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.sweeper.ui.SweepRecordAdapter
import app.sweeper.Logger
import app.sweeper.ui2.EmptyView
import app.sweeper.ui2.LoadingOverlay
import com.qihoo.smarthome.R as AppR

class SweepRecordFragment : FirmwareUpdateFragment() {
    private var recordAdapter: SweepRecordAdapter? = null
    private var exceptionView: EmptyView? = null
    private var loadingView: LoadingOverlay? = null
    /**
     * Starts at 1 and grows by one after every successful load, so it is one more than the number
     * of pages loaded.
     */
    private var currentPage: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter is created once per fragment instance, so its items outlive a recreated
        // view.
        recordAdapter = SweepRecordAdapter(serialNumber, context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(AppR.layout.fragment_sweep_record_c60, container, false)
        setTitleBar(view, getString(AppR.string.sweep_history), false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        exceptionView = EmptyView(view.findViewById(R.id.layout_exception))
        loadingView = LoadingOverlay(view.findViewById(R.id.layout_loading))
        (loadingView as LoadingOverlay).setClickableState(true)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        val linearLayoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = recordAdapter
        recyclerView.addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(context))
        recyclerView.addOnScrollListener(object : EndlessScrollListener(linearLayoutManager) {
            // The page number from the listener is only logged; the request always continues from
            // the adapter's last clean id.
            override fun onLoadMore(currentPage: Int) {
                Logger.error("onLoadMore(currentPage=$currentPage)")
                loadSweepRecords(true)
            }
        })
        recordAdapter?.setEditMode(true)
        recordAdapter?.setOnDeleteClickListener { sweepRecordItem, position ->
            confirmDeleteRecord(
                sweepRecordItem, position
            )
        }
        // With a fresh fragment currentPage is 1, so this first load starts from an empty last id.
        refresh()
        // Records a statistics event each time the view is created.
        StatReporter.onEventSimple(context, "1008")
    }

    /**
     * Shows the deferred loading overlay, then loads. Before the first successful load it starts
     * from the beginning; after that it fetches the page after the adapter's last clean id instead
     * of reloading.
     */
    fun refresh() {
        loadingView?.showDeferred()
        loadSweepRecords(hasMultiplePages())
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun loadSweepRecords(loadMore: Boolean) {
        // In load-more mode the footer spinner is shown and the adapter's last clean id is the
        // cursor; otherwise an empty cursor asks for the first page.
        val lastId: String? = if (loadMore) {
            recordAdapter?.getLastCleanId().also { view?.findViewById<View>(R.id.layout_foot_loading)?.visibility = View.VISIBLE }
        } else {
            ""
        }

        SweeperApi.getInstance().getSweepRecords(serialNumber, lastId, 50)
            .compose(observeEvent<Head<SweepRecordList>>(BaseFragment.Event.DESTROY_VIEW))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HeadObserver<SweepRecordList>() {
                public override fun onSuccess(sweepRecordListHead: Head<SweepRecordList>) {
                    super.onSuccess(sweepRecordListHead)
                    // New records are appended; nothing is cleared first.
                    recordAdapter?.addItems(sweepRecordListHead.data.list)

                    val sweepRecordAdapter: SweepRecordAdapter = recordAdapter!!
                    // The empty view depends on the adapter's total count, so an empty later page
                    // keeps the list visible.
                    if (sweepRecordAdapter.itemCount < 1) {
                        exceptionView?.showEmpty()
                    } else {
                        exceptionView?.hide()
                    }
                    // The page is counted even when it held no records.
                    setCurrentPage(getCurrentPage() + 1)
                    view?.findViewById<View>(R.id.layout_foot_loading)!!.visibility = View.GONE
                    loadingView?.hide()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // After a first page has loaded, a network error only shows a toast and hides
                    // the footer, keeping the list. Before that, the full-screen failure view
                    // offers a retry.
                    if (hasMultiplePages()) {
                        ToastUtils2.showRes(context, AppR.string.error_network_anomaly, Toast.LENGTH_SHORT)
                        view?.findViewById<View>(R.id.layout_foot_loading)!!.visibility = View.GONE
                    } else {
                        exceptionView?.showLoadFailed { retryAfterNetworkError() }
                    }
                    loadingView?.hide()
                }

                public override fun onFailed(errorInfo: ErrorInfo) {
                    super.onFailed(errorInfo)
                    // Server-side failures are split the same way, with a load-more failure
                    // message.
                    if (hasMultiplePages()) {
                        ToastUtils2.showRes(context, AppR.string.error_more_load_failures, Toast.LENGTH_SHORT)
                        view?.findViewById<View>(R.id.layout_foot_loading)!!.visibility = View.GONE
                    } else {
                        exceptionView?.showLoadFailed { retryAfterServerError() }
                    }
                    loadingView?.hide()
                }

                // Both retry paths call refresh, which picks first-page or next-page mode from
                // currentPage.
                private fun retryAfterServerError() {
                    refresh()
                }

                private fun retryAfterNetworkError() {
                    refresh()
                }
            })
    }

    private fun confirmDeleteRecord(sweepRecordItem: SweepRecordItem?, position: Int): Boolean {
        // Shows a cancelable confirm dialog; onDeleteConfirmed decides from the clicked button
        // whether to delete.
        AlertDialogFragment.Builder().message(getStringSafe(AppR.string.confirm_delete)).cancelable(true).clickListener { dialog: DialogInterface?, which: Int ->
            this.onDeleteConfirmed(
                sweepRecordItem,
                position,
                dialog,
                which
            )
        }.build()
            .show(childFragmentManager, "dialog_delete_sweep_record")
        // Always returns true.
        return true
    }

    private fun onDeleteConfirmed(
        sweepRecordItem: SweepRecordItem?,
        position: Int,
        dialog: DialogInterface?,
        which: Int
    ) {
        // -1 is DialogInterface.BUTTON_POSITIVE
        if (which == -1) {
            // Only the positive button deletes, and the item must not be null at this point.
            deleteSweepRecord(sweepRecordItem!!, position)
        }
    }

    @SuppressLint("CheckResult")
    private fun deleteSweepRecord(sweepRecordItem: SweepRecordItem, position: Int) {
        Logger.error("deleteSweepRecord(sweepRecordItem=$sweepRecordItem, position=$position)")
        loadingView?.showDeferred()
        // The clean id is sent as a JSON array string holding one id; clean id 42 becomes ["42"].
        // The third callback hides the overlay when the request completes.
        SweeperApi.getInstance().deleteCleanRecords(serialNumber, "[\"" + sweepRecordItem.cleanId + "\"]")
            .compose(observeEvent<ErrorInfo>(BaseFragment.Event.DESTROY_VIEW))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { errorInfo: ErrorInfo -> this.onDeleteRecordSuccess(position, errorInfo) },
                { throwable: Throwable -> this.onDeleteRecordError(throwable) },
                { loadingView?.hide() })
    }

    private fun onDeleteRecordSuccess(position: Int, errorInfo: ErrorInfo) {
        if (errorInfo.errno == 0) {
            // Removes the row at the position captured when delete was tapped; any errno other
            // than 0 shows the server message instead.
            recordAdapter?.removeItem(position)
        } else {
            ToastUtils2.showText(context, errorInfo.errmsg, Toast.LENGTH_SHORT)
        }
    }

    private fun onDeleteRecordError(throwable: Throwable) {
        // The overlay is hidden here as well, because after an error the completion callback does
        // not run.
        Logger.error("deleteSweepRecord -> accept(throwable=$throwable)")
        loadingView?.hide()
    }

    /**
     * The page counter is public; onSuccess advances it through these accessors.
     */
    fun getCurrentPage(): Int {
        return currentPage
    }

    fun setCurrentPage(currentPage: Int) {
        this.currentPage = currentPage
    }

    /**
     * True once at least one load has succeeded, since currentPage starts at 1.
     */
    private fun hasMultiplePages(): Boolean {
        return currentPage > 1
    }
}
