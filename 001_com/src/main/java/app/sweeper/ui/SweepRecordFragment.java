/*
 * Shows a sweeper's cleaning history: total time, area and count, a chart of recent cleanings, and
 * a list of records that can be swiped to delete. loadRecords merges the statistics and
 * recent-clean requests into one stream whose results are sorted by type, and it also asks for a
 * page of records. Pages hold 50 records and continue from the last clean id in the adapter.
 * pageIndex counts successful page loads and decides whether an error becomes a toast or a full
 * failure view. isLoadingPage stops scroll-triggered loads from stacking up, and every request is
 * composed with observeEvent(DESTROY_VIEW).
 */
package app.sweeper.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.common.widget.CustomNestedScrollView;
import com.qihoo.common.widget.SwipeItemLayout;
import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.common.adapter.XLinearLayoutManager;
import com.qihoo.smarthome.sweeper.common.widget.SweepInfoChartView;
import com.qihoo.smarthome.sweeper.entity.RecentlyCleanListInfo;
import com.qihoo.smarthome.sweeper.entity.SweepRecordItem;
import com.qihoo.smarthome.sweeper.entity.SweepRecordList;
import com.qihoo.smarthome.sweeper.entity.SweepRecordStatisticInfo;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.net.entity.Head;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import app.common.AreaUnitFormatter;
import app.common.StatReporter;
import app.common.SweeperTextFormatter;
import io.reactivex.schedulers.Schedulers;
import com.qihoo.smarthome.sweeper.net.clean.HeadObserver;
import api.SweeperApi;
import io.reactivex.Observable;
import app.sweeper.Logger;
import app.sweeper.control.FirmwareUpdateFragment;
import app.sweeper.ui2.EmptyView;
import app.sweeper.ui2.LabelValueView;
import app.sweeper.ui2.LoadingOverlay;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.TimeZone;

public class SweepRecordFragment extends FirmwareUpdateFragment {
    private SweepInfoChartView chartView;
    private TextView summaryText;
    private LoadingOverlay loadingView;
    private EmptyView exceptionView;
    private RecyclerView recyclerView;
    private CustomNestedScrollView scrollView;
    private View loadingFooter;
    private View topMargin;
    private View noDataLayout;
    private SweepRecordAdapter recordAdapter;
    /**
     * Starts at 1 and goes up once for each successful page, so any value above 1 means at least
     * one page has loaded.
     */
    int pageIndex = 1;
    /**
     * Set while a page request is in flight, and reset by every outcome. The scroll callback
     * checks it so repeated bottom hits do not send duplicate requests.
     */
    private boolean isLoadingPage;
    /**
     * The last chart data received, kept so that a later error does not wipe a chart that already
     * shows data.
     */
    private RecentlyCleanListInfo recentlyCleanInfo;

    private LabelValueView totalTimeView;
    private LabelValueView totalAreaView;
    private LabelValueView totalCountView;
    private View infoLayout;

    @SuppressLint("CheckResult")
    private void deleteSweepRecord(SweepRecordItem sweepRecordItem, int position) {
        Logger.error("deleteSweepRecord(sweepRecordItem=" + sweepRecordItem + ", position=" +position+ ")");
        loadingView.showDeferred();
        SweeperApi.getInstance().deleteCleanRecords(serialNumber, "[\"" + sweepRecordItem.getCleanId() + "\"]")
            .compose(this.observeEvent(BaseFragment.Event.DESTROY_VIEW))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((b)->onDeleteSuccess(position, b), (t)->onDeleteError(t), ()-> hideLoading());
    }

    private void loadRecords(){
        loadingView.showDeferred();
        // The two responses arrive in whatever order they finish, so onStatisticsLoaded checks
        // each value's type. The time-zone offset is sent in seconds: UTC+8 gives 28800000 ms /
        // 1000 = 28800.
        Observable.merge(SweeperApi.getInstance().getCleanStatistics(serialNumber), SweeperApi.getInstance().getRecentCleanList(serialNumber,
                String.valueOf(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000)))
                .compose(this.observeEvent(BaseFragment.Event.DESTROY_VIEW))
                .map(Head::getData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> onStatisticsLoaded(o), t -> onRecentlyCleanError(t));
        // On the first view pageIndex is 1, so the first page is fetched with an empty cursor. The
        // adapter is created in onCreate and outlives the view, so when the view is recreated
        // after pages have loaded, loading continues from the last id already held.
        loadSweepRecords(hasLoadedPage());
    }

    private void initViews(View view){
        loadingFooter = view.findViewById(R.id.layout_foot_loading);
        infoLayout = view.findViewById(R.id.layout_info);
        topMargin = view.findViewById(R.id.top_margin);
        // Each tile starts at "0", with its unit, label and background.
        totalTimeView = new LabelValueView(getContext(),
                view.findViewById(R.id.param_time), "0", getString(R.string.unit_minute), getString(R.string.the_total_time), R.drawable.bg_sweep_info_radius_54a7ff);
        totalAreaView = new LabelValueView(getContext(),
                view.findViewById(R.id.param_area), "0", AreaUnitFormatter.getAreaUnitText(getContext()), getString(R.string.the_total_swetp_area), R.drawable.bg_sweep_info_radius_7c51ff);
        totalCountView = new LabelValueView(getContext(),
                view.findViewById(R.id.param_count), "0", getString(R.string.unit_count), getString(R.string.the_total_count), R.drawable.bg_sweep_info_radius_ffa75e);
        noDataLayout = view.findViewById(R.id.layout_no_data);
        noDataLayout.setVisibility(View.GONE);
        summaryText = view.findViewById(R.id.tv_sweeper_info_summary);
        exceptionView = new EmptyView(view.findViewById(R.id.layout_exception));
        loadingView = new LoadingOverlay(view.findViewById(R.id.layout_loading));
        loadingView.setClickableState(true);
        XLinearLayoutManager layoutManager = new XLinearLayoutManager(getContext());
        scrollView = view.findViewById(R.id.scrollview);
        chartView = view.findViewById(R.id.sweepInfoChartView);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(recordAdapter);
        // Nested scrolling is off so the list moves with the outer scroll view, which is why the
        // end of the list is detected on that view.
        recyclerView.setNestedScrollingEnabled(false);

        RecyclerView.OnItemTouchListener onItemTouchListener = new SwipeItemLayout.OnSwipeItemTouchListener(getContext());
        recyclerView.addOnItemTouchListener(onItemTouchListener);
        // scrolled to the bottom: load the next page
        scrollView.setINestedScrollCallbakc((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // The bottom is reached when scrollY equals the content height minus the viewport
            // height. For example, content 2400 and viewport 1600 trigger a load at scrollY 800;
            // it must be an exact match.
            if (!isLoadingPage && scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                Logger.error("onLoadMore");

                loadSweepRecords(true);
            }
        });
        recordAdapter.setOnItemClickListener((a, position)-> openHistoryMap(a, position));
        recordAdapter.setOnDeleteClickListener((a, position) -> confirmDelete(a, position));
    }
    private void onDeleteSuccess(int position, ErrorInfo val){
        // errno 0 removes the row; any other value shows the server's message and keeps the row.
        if (val.getErrno() == 0) recordAdapter.removeItem(position);
        else {
            ToastUtils2.showText(getContext(), val.getErrmsg(), Toast.LENGTH_SHORT);
        }
    }
    private void onDeleteError(Throwable val){
        Logger.error("deleteSweepRecord -> accept(throwable=" + val + ")");
        loadingView.hide();
    }
    private void onStatisticsLoaded(Object val){
        //val type是不定类型
        if(val instanceof SweepRecordStatisticInfo) {
            infoLayout.setVisibility(View.VISIBLE);
            topMargin.setVisibility(View.VISIBLE);
            chartView.setVisibility(View.VISIBLE);
            SweepRecordStatisticInfo sweepRecordStatisticInfo = (SweepRecordStatisticInfo)val;
            Logger.error("sweepRecordStatisticInfoHead=" + sweepRecordStatisticInfo);

            // The value is shown with the minute unit. Above 100000 it is divided by 60 again and
            // the label changes to the hour unit: 6600000 / 60 = 110000, which is over 100000, so
            // 110000 / 60 = 1833.
            int cTime = sweepRecordStatisticInfo.getCleanTime()/ 60;
            if(cTime > 100000){
                cTime = cTime / 60;
                totalTimeView.setTitle(getString(R.string.unit_hour));
            }

            totalTimeView.setValue(String.valueOf(cTime));
            // The area is converted to the display unit by AreaUnitFormatter and then cut to an
            // int.
            totalAreaView.setValue(String.valueOf((int)AreaUnitFormatter.convertArea(getContext(), sweepRecordStatisticInfo.getCleanArea())));
            totalCountView.setValue(String.valueOf(sweepRecordStatisticInfo.getCleanCount()));
            if (TextUtils.isEmpty(sweepRecordStatisticInfo.getClues())) {
                summaryText.setVisibility(View.GONE);
            } else {
                summaryText.setVisibility(View.VISIBLE);
                String summaryStr = SweeperTextFormatter.highlightText(sweepRecordStatisticInfo.getClues());
                // If highlightText returns null, the raw clues are shown as plain text; otherwise
                // the result is rendered as HTML.
                summaryText.setText(summaryStr == null ? sweepRecordStatisticInfo.getClues() : Html.fromHtml(summaryStr));
            }
        }else if(val instanceof RecentlyCleanListInfo){
            recentlyCleanInfo = (RecentlyCleanListInfo)val;
            Logger.error("RecentlyCleanListInfo=" + recentlyCleanInfo);
            chartView.setDataFromNet(recentlyCleanInfo);
        }
    }

    /**
     * An error from either merged request ends the merged stream and lands here. The chart is
     * cleared only when no recent data has arrived yet.
     */
    private void onRecentlyCleanError(Throwable val){
        Logger.error("RecentlyCleanListInfo -> accept(throwable=" + val + ")");
        if(this.recentlyCleanInfo == null){
            this.chartView.setDataFromNet(null);
        }
    }

    private boolean openHistoryMap(SweepRecordItem sweepRecordItem, int position) {
        // The history map screen gets the serial number, the clean id and the whole record.
        Bundle bundle = new Bundle();
        bundle.putString("sn", serialNumber);
        bundle.putString("cleanId", sweepRecordItem.getCleanId());
        bundle.putSerializable("sweepRecordItem", sweepRecordItem);
        FragmentsActivity.startFragment(getContext(), "history_map", bundle);
        return false;
    }
    private boolean hasLoadedPage(){
        return this.pageIndex > 1;
    }

    /**
     * The delete runs only from onConfirm. Both buttons close the dialog with
     * dismissAllowingStateLoss.
     */
    private boolean confirmDelete(SweepRecordItem sweepRecordItem, int position) {
        AlertDialogFragment alertFragment = new AlertDialogFragment();
        alertFragment.setMessage(this.getStringSafe(R.string.confirm_delete));
        alertFragment.setShowDefaultButtons(true);
        alertFragment.setCallback(new AlertDialogFragment.AlertDialogListener() {
            @Override
            public void onConfirm(androidx.fragment.app.DialogFragment fragment) {
                SweepRecordFragment.this.deleteSweepRecord(sweepRecordItem, position);
                fragment.dismissAllowingStateLoss();
            }

            @Override
            public void onCancel(androidx.fragment.app.DialogFragment fragment) {
                fragment.dismissAllowingStateLoss();
            }

            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        alertFragment.show(this.getChildFragmentManager(), "dialog_delete_sweep_record");
        return true;
    }

    /**
     * A true reload continues from the adapter's last clean id and shows the footer spinner. A
     * false reload uses an empty cursor, which fetches the first page.
     */
    private void loadSweepRecords(final boolean reload){
        isLoadingPage = true;
        String cleanId = "";
        if (reload) {
            cleanId = this.recordAdapter.getLastCleanId();
            loadingFooter.setVisibility(View.VISIBLE);
        }
        SweeperApi.getInstance().getSweepRecords(serialNumber, cleanId, 50).compose(this.observeEvent(BaseFragment.Event.DESTROY_VIEW)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HeadObserver<SweepRecordList>() {

            @Override
            public void onFailed(ErrorInfo errorInfo) {
                super.onFailed(errorInfo);
                isLoadingPage = false;
                // Once a page has loaded, a failure shows only a toast and keeps the list. Before
                // that, the full failure view offers a retry that runs loadRecords again,
                // statistics included.
                if (hasLoadedPage()) {
                    ToastUtils2.showRes(getContext(), R.string.error_more_load_failures, Toast.LENGTH_SHORT);
                    loadingFooter.setVisibility(View.GONE);
                } else {
                    loadingFooter.setVisibility(View.GONE);
                    exceptionView.showLoadFailed(() ->reloadAfterLoadFailure(SweepRecordFragment.this));
                }
                loadingView.hide();
            }

            @Override
            public void onSuccess(Head<SweepRecordList> sweepRecordListHead) {
                super.onSuccess(sweepRecordListHead);
                isLoadingPage = false;
                Logger.error("sweepRecordList=" + (sweepRecordListHead.getData() == null ? null : sweepRecordListHead.getData().getList()));
                // The log line above checks getData() for null before reading the list.
                if (sweepRecordListHead.getData() != null && sweepRecordListHead.getData().getList() != null && sweepRecordListHead.getData().getList().size() > 0) {
                    exceptionView.hide();
                }

                // Items are appended to the existing list; null data adds nothing.
                if (sweepRecordListHead.getData() != null) recordAdapter.addItems(sweepRecordListHead.getData().getList());
                if (recordAdapter.getItemCount() < 1) {
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                }
                // This runs even for an empty page, so a later failure still counts as a load
                // after the first page.
                pageIndex++;
                loadingFooter.setVisibility(View.GONE);
                loadingView.hide();
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                isLoadingPage = false;
                if (hasLoadedPage()) {
                    ToastUtils2.showRes(getContext(), R.string.error_network_anomaly, Toast.LENGTH_SHORT);
                    loadingFooter.setVisibility(View.GONE);
                } else {
                    loadingFooter.setVisibility(View.GONE);
                    exceptionView.showLoadFailed(() ->reloadAfterNetworkError(SweepRecordFragment.this));
                }
                loadingView.hide();
            }
            // Both retry paths take the fragment as an argument and rerun the full load.
            private static void reloadAfterNetworkError(SweepRecordFragment thiz){
                thiz.loadRecords();
            }
            private static void reloadAfterLoadFailure(SweepRecordFragment thiz){
                thiz.loadRecords();
            }
        });
    }
    private void hideLoading() {
        loadingView.hide();
    }
    @Override
    public void finishActivity() {
        super.finishActivity();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists, because initViews attaches it to the list and registers
        // its click and delete listeners.
        recordAdapter = new SweepRecordAdapter(serialNumber, getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sweep_record, container, false);
        setTitleBar(root, getString(R.string.sweep_history), false);
        initViews(root);
        return root;
    }
    @Override
    public void onDestroyView() {
        Logger.error("onDestroyView()");
        // Cleared so that a recreated view can load pages from scrolling again; the chart is also
        // released.
        isLoadingPage = false;

        if(chartView != null)
            chartView.release();

        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only once the views exist, followed by the simple event "1008".
        loadRecords();

        StatReporter.onEventSimple(getContext(), "1008");
    }

}
