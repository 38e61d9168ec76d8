/*
 * Shows a device's cleaning history: totals for time, area and count at the top, and a paged,
 * swipeable list of past records below. onViewCreated calls loadStatistics, which starts the
 * loading animation and requests the totals and then the first page of records; further pages are
 * requested as the list scrolls to its end, using the last loaded clean id as the start point.
 * currentPage is the shared state that tells a first load from a later one, and it decides how
 * failures are shown. Tapping a record opens its map screen; deleting one asks for confirmation,
 * calls the delete API and removes the row on success.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.common.util.Logger;
import com.qihoo.common.widget.SwipeItemLayout;
import com.qihoo.common.widget.ToastUtil;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.common.AreaUnitUtils;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.common.StatUtils;
import com.qihoo.smarthome.sweeper.common.listener.EndLessOnScrollListener;
import com.qihoo.smarthome.sweeper.entity.SweepRecordItem;
import com.qihoo.smarthome.sweeper.entity.SweepRecordList;
import com.qihoo.smarthome.sweeper.entity.SweepRecordStatisticInfo;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import com.qihoo.smarthome.sweeper.net.clean.HeadObserver;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.net.entity.Head;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;
import com.qihoo.smarthome.sweeper.ui.SweeperFragment;
import com.qihoo.smarthome.sweeper.ui.controls.ButtonHolder;
import com.qihoo.smarthome.sweeper.ui.controls.LoadingAnimView;
import com.qihoo.smarthome.sweeper.ui.controls.StateView;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class SweepRecordFragment extends SweeperFragment implements View.OnClickListener {

    private TextView titleText;
    private ParamView timeParam;
    private ParamView areaParam;
    private ParamView countParam;

    /**
     * Created in onCreate, before the view exists, because onPlusClick attaches it to the
     * RecyclerView and registers its detail and delete listeners.
     */
    SweepRecordAdapter adapter;
    View footLoadingView;
    StateView exceptionView;
    LoadingAnimView loadingView;
    private RecyclerView recyclerView;

    /**
     * Starts at 1 and rises after each successful page, so 1 means nothing is loaded yet and 2
     * means one page is in; openAddDeviceSelect reads it to choose between first-load and
     * load-more behaviour.
     */
    int currentPage = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new SweepRecordAdapter(sn, getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sweep_record, container, false);

        View titleBar = view.findViewById(R.id.layout_title_bar);
        // The title bar gets a top margin of the status bar height so its content sits below the
        // system bar.
        adjustViewTop(titleBar, getStatusBarHeight());

        // Binds every view and listener; this must happen before onViewCreated runs
        // loadStatistics, which uses loadingView, footLoadingView and the param views.
        onPlusClick(view);
        return view;
    }

    /**
     * Finds the child views, fills the three totals with "0" until the statistics arrive, and sets
     * up the list with swipe handling and end-of-list paging.
     */
    private void onPlusClick(View view) {
        view.findViewById(R.id.button_back).setOnClickListener(this);
        titleText = view.findViewById(R.id.text_sweeper_name);
        titleText.setText(R.string.sweep_history);

        footLoadingView = view.findViewById(R.id.layout_foot_loading);
        timeParam = new ParamView(view.findViewById(R.id.param_time), "0", R.string.unit_minute, R.string.the_total_time);
        areaParam = new ParamView(view.findViewById(R.id.param_area), "0", AreaUnitUtils.getAreaUnitName(getContext()), getString(R.string.the_total_swetp_area));
        countParam = new ParamView(view.findViewById(R.id.param_count), "0", R.string.unit_count, R.string.the_total_count);

        exceptionView = new StateView(view.findViewById(R.id.layout_exception));
        loadingView = new LoadingAnimView(view.findViewById(R.id.layout_loading));
        // A clickable view takes touch events itself, so taps on the loading layer do not fall
        // through to the views beneath it.
        loadingView.setClickable(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
        // At the end of the list this asks for the next page; the page number it receives is only
        // logged, because paging here goes by the last clean id, not by page number.
        recyclerView.addOnScrollListener(new EndLessOnScrollListener(layoutManager) {

            @Override
            public void onLoadMore(int currentPage) {
                Logger.error(new StringBuilder("onLoadMore(").append("currentPage=").append(currentPage).append(")").toString());
                loadRecords(true);
            }
        });
        adapter.setOnDetailClickListener(SweepRecordItemFilter.createSweepRecordItemFilter(this));
        adapter.setOnDeleteListener(SweepRecordItemPredicate.createSweepRecordItemPredicate(this));
    }

    /**
     * Opens the history_map screen for one record by putting sn and the record's cleanId in a
     * bundle; position is not used.
     */
    boolean onItemClick(final SweepRecordItem item, final int position) {
        Bundle bundle = new Bundle();
        bundle.putString("sn", sn);
        bundle.putString("cleanId", item.getCleanId());
        FragmentsActivity.startFragment2(getContext(), "history_map", bundle);
        return false;
    }

    /**
     * Only onConfirm calls deleteRecord, with the item and position captured when the delete was
     * requested. Both buttons dismiss with dismissAllowingStateLoss, which does not throw if the
     * fragment state has already been saved.
     */
    boolean onItemDelete(final SweepRecordItem item, final int position) {
        AlertDialogFragment dialogFragment = new AlertDialogFragment();
        dialogFragment.setMessage(getStringSafe(R.string.confirm_delete));
        dialogFragment.setMessageCentered(true);
        dialogFragment.setCallback(new AlertDialogFragment.AlertDialogListener() {
            @Override
            public void onConfirm(DialogFragment dialog) {
                deleteRecord(item, position);
                dialog.dismissAllowingStateLoss();
            }

            @Override
            public void onCancel(DialogFragment dialog) {
                dialog.dismissAllowingStateLoss();
            }

            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        // Shown through the child fragment manager, so the dialog belongs to this fragment rather
        // than to the activity.
        dialogFragment.show(getChildFragmentManager(), "dialog_delete_sweep_record");
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loading starts here, once onCreateView has bound every view that the callbacks update.
        loadStatistics();
        // Records a usage counter each time this view is created.
        StatUtils.addStatNumber(getContext(), "1008");
    }

    /**
     * Starts the animation, then fires the totals request and, right after it, the records
     * request; the two run independently, and only the records callbacks hide the loading view. On
     * a first call currentPage is 1, so records load from the beginning; once pages are loaded, a
     * call fetches more instead.
     */
    final void loadStatistics() {
        loadingView.startAnimationAsync();
        // Network work runs on the io scheduler and results arrive on the Android main thread,
        // which the callbacks need because they update views; observeEvent ties the stream to the
        // DESTROY_VIEW event.
        CleanClient.getCleanApi().getRecordStatistics(sn)
                .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HeadObserver<SweepRecordStatisticInfo>() {
                    @Override
                    public void onSuccess(Head<SweepRecordStatisticInfo> head) {
                        super.onSuccess(head);
                        Logger.error(new StringBuilder("sweepRecordStatisticInfoHead=").append(head).toString());
                        SweepRecordStatisticInfo statisticInfo = head.getData();
                        // clean time comes in seconds and is shown in minutes
                        SweepRecordFragment.this.timeParam.setValue(String.valueOf(statisticInfo.getCleanTime() / 60));
                        // The (int) cast drops any fraction, so a converted area of 12.7 is shown
                        // as 12.
                        SweepRecordFragment.this.areaParam.setValue(String.valueOf((int) AreaUnitUtils.convertArea(SweepRecordFragment.this.getContext(), statisticInfo.getCleanArea())));
                        SweepRecordFragment.this.countParam.setValue(String.valueOf(statisticInfo.getCleanCount()));
                    }
                });
        loadRecords(openAddDeviceSelect());
    }

    // true once at least one page of records has been loaded
    final boolean openAddDeviceSelect() {
        return currentPage > 1;
    }

    /**
     * With openSubNavigationSelect false, startIndex stays empty and the request starts from the
     * first record; with true, it starts from adapter.getLastCleanId and shows the footer spinner.
     * A fixed 50 is passed with every request.
     */
    private void loadRecords(final boolean openSubNavigationSelect) {
        String startIndex = "";
        if (openSubNavigationSelect) {
            startIndex = adapter.getLastCleanId();
            footLoadingView.setVisibility(View.VISIBLE);
        }
        CleanClient.getCleanApi().getRecordList(sn, startIndex, 50)
                .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HeadObserver<SweepRecordList>() {
                    @Override
                    public void onSuccess(Head<SweepRecordList> head) {
                        super.onSuccess(head);

                        SweepRecordList sweepRecordList = head.getData();
                        // Items are appended, so a load-more keeps the earlier rows; the empty
                        // state depends on the total item count, not on this page alone.
                        adapter.addItems(sweepRecordList.getList());

                        if (adapter.getItemCount() < 1) {
                            exceptionView.showEmpty();
                        } else {
                            exceptionView.hide();
                        }

                        // Incremented even when the page came back empty, so after any successful
                        // response later failures show a toast instead of the full-screen state.
                        // For example, a first success moves it from 1 to 2.
                        currentPage++;
                        footLoadingView.setVisibility(View.GONE);
                        loadingView.hide();
                    }

                    @Override
                    public void onFailed(ErrorInfo errorInfo) {
                        super.onFailed(errorInfo);

                        // Once a page is loaded, a failed load-more only shows a toast and hides
                        // the footer, so the loaded rows stay visible; before that, the
                        // full-screen failure view with a retry callback takes their place.
                        if (openAddDeviceSelect()) {
                            ToastUtil.showToast(SweepRecordFragment.this.getContext(), R.string.error_more_load_failures, Toast.LENGTH_SHORT);
                            footLoadingView.setVisibility(View.GONE);
                        } else {
                            exceptionView.showLoadFailed(SweepRecordDismissCallback.createSweepRecordDismissCallback(SweepRecordFragment.this));
                        }
                        // Failed and successful loads both hide the animation that loadStatistics
                        // started.
                        loadingView.hide();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        // Same split as onFailed, but for errors thrown by the request, with a
                        // network message.
                        if (openAddDeviceSelect()) {
                            ToastUtil.showToast(SweepRecordFragment.this.getContext(), R.string.error_network_anomaly, Toast.LENGTH_SHORT);
                            footLoadingView.setVisibility(View.GONE);
                        } else {
                            exceptionView.showLoadFailed(SweepRecordCancelCallback.createSweepRecordCancelCallback(SweepRecordFragment.this));
                        }
                        loadingView.hide();
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void deleteRecord(final SweepRecordItem item, final int position) {
        Logger.error(new StringBuilder("deleteSweepRecord(").append("sweepRecordItem=").append(item).append(", ").append("position=").append(position).append(")").toString());
        loadingView.startAnimationAsync();

        // the clean ids are sent as a JSON array
        CleanClient.getCleanApi().deleteRecords(sn, new StringBuilder("[\"").append(item.getCleanId()).append("\"]").toString())
                .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SweepRecordErrorConsumer.createSweepRecordErrorConsumer(this, position), SweepRecordThrowableConsumer.createSweepRecordThrowableConsumer(this), SweepRecordRefreshAction.createSweepRecordRefreshAction(this));
    }

    /**
     * errno 0 counts as success and removes the row at the position captured when the delete was
     * requested; any other errno shows the server's errmsg in a toast. The loading animation is
     * not hidden here.
     */
    void onDeleteResult(int position, ErrorInfo info) {
        if (info.getErrno() == 0) {
            adapter.removeItem(position);
        } else {
            ToastUtil.showToast(SweepRecordFragment.this.getContext(), info.getErrmsg(), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Logs the failure and hides the loading animation that deleteRecord started.
     */
    void onDeleteError(Throwable t) {
        Logger.error(new StringBuilder("deleteSweepRecord -> accept(").append("throwable=").append(t).append(")").toString());
        loadingView.hide();
    }

    final void hideLoading() {
        loadingView.hide();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; it finishes the host activity.
        if (v.getId() == R.id.button_back) {
            finishActivity();
        }
    }

    /**
     * Holds one total's value, unit and title text views; unit and title are set once in the
     * constructor, and afterwards only the value changes through setValue.
     */
    private class ParamView extends ButtonHolder {

        TextView valueText;
        TextView unitText;
        TextView titleText;

        public ParamView(View view, String value, String unit, String title) {
            // view is the field inherited from ButtonHolder.
            this.view = view;
            valueText = view.findViewById(R.id.text_value);
            unitText = view.findViewById(R.id.text_unit);
            titleText = view.findViewById(R.id.text_title);
            valueText.setText(value);
            unitText.setText(unit);
            titleText.setText(title);
        }

        /**
         * Same as the String constructor, but takes string resource ids for the unit and title.
         */
        public ParamView(View view, String value, int unit, int title) {
            this.view = view;
            valueText = view.findViewById(R.id.text_value);
            unitText = view.findViewById(R.id.text_unit);
            titleText = view.findViewById(R.id.text_title);
            valueText.setText(value);
            unitText.setText(unit);
            titleText.setText(title);
        }

        public void setValue(String value) {
            valueText.setText(value);
        }
    }
}
