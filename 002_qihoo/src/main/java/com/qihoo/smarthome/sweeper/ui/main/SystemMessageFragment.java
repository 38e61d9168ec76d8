/*
 * Shows system messages read from a content provider and keeps the list current. A reload happens
 * whenever the fragment becomes visible, and whenever the provider reports a change while this
 * fragment and any parent fragment are both visible. The ContentObserver is registered in
 * onViewCreated and removed in onDestroyView, so changes are observed only while a view exists.
 * loadMessages runs a one-item Flowable whose steps are objects created with this fragment, with
 * the work on the IO scheduler and the results on the main thread. An optional ToggleListener is
 * told, on visibility changes and on every scroll, whether the first row is on screen.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.common.util.Logger;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.entity.BroadCasetMessage;
import com.qihoo.smarthome.sweeper.ui.controls.StateView;
import com.qihoo.smarthome.sweeper.ui.main.listener.TabSelectListener;
import com.qihoo.smarthome.sweeper.ui.main.listener.ToggleListener;
import com.qihoo.smarthome.sweeper.util.PrefsHelper;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SystemMessageFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private StateView exceptionView;
    private SystemMessageAdapter adapter;
    /**
     * Receives tab indexes passed through onTitleSelected and may stay null.
     */
    private TabSelectListener listener;
    /**
     * Told true when the list has no rows or row 0 is laid out, and false once row 0 has scrolled
     * out of view.
     */
    private ToggleListener emptyStateListener;
    /**
     * Stored so that an adapter created later in setupRecyclerView starts with the latest value.
     */
    private int titleType = 0;
    private LinearLayoutManager layoutManager;
    /**
     * This provider URI is used both for the observer registration and for every query.
     */
    private String messageUri = "content://com.qihoo.smarthome.system.message.provider/message";
    private ContentResolver contentResolver;
    /**
     * new Handler() binds to the Looper of the thread that constructs the fragment, so onChange is
     * delivered on that thread.
     */
    private ContentObserver observer = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            Logger.error("onChange(selfChange=" + selfChange + ", uri=" + uri + ")");
            Fragment parent = getParentFragment();
            // Reloads only when this fragment is visible and, if it is nested, its parent is
            // visible too. A hidden page picks up changes the next time setUserVisibleHint(true)
            // runs.
            if (getUserVisibleHint() && (parent == null || parent.getUserVisibleHint())) {
                loadMessages();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both attach overloads store the resolver, and the observer registration in onViewCreated
        // and the removal in onDestroyView rely on it being set.
        contentResolver = context.getContentResolver();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        contentResolver = activity.getContentResolver();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_system_message, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
        // notifyForDescendants is true, so changes to any URI under the message path also trigger
        // onChange.
        contentResolver.registerContentObserver(Uri.parse(messageUri), true, observer);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // loadMessages is asynchronous, so the check that follows sees the rows already in the
            // adapter, not the ones being loaded. Before the view exists, recyclerView is null and
            // that check does nothing.
            loadMessages();
            notifyEmptyStateListener(recyclerView);
        }
    }

    @Override
    public void onDestroyView() {
        // This pairs with the registration in onViewCreated. Without it, the observer would keep
        // calling loadMessages after the view is gone.
        contentResolver.unregisterContentObserver(observer);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        exceptionView = new StateView(rootView.findViewById(R.id.layout_exception));
    }

    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(getContext());
        adapter = new SystemMessageAdapter(this);
        adapter.setTitleType(titleType);
        adapter.setListener(SystemMessageFragmentPageListener.create(this));

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Each scroll checks again whether row 0 is visible and reports the result to the toggle
        // listener.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                notifyEmptyStateListener(recyclerView);
            }
        });
    }

    /*package*/ final void onTitleSelected(int position) {
        if (listener != null) {
            listener.onTabSelected(position);
        }
    }

    @SuppressLint("CheckResult")
    private void loadMessages() {
        // Runs on the calling thread before the query starts, so flag 4 is cleared whether or not
        // the load later succeeds.
        PrefsHelper.clearRedDotFlags(getContext(), 4);

        // The single empty string is only a trigger. subscribeOn puts the map step on the IO
        // scheduler, and observeOn delivers the value, error and completion callbacks on the
        // Android main thread.
        Flowable.just("")
                .compose(observeEvent(Event.DESTROY_VIEW))
                .map(SystemMessageFragmentStringFunction.create(this))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(SystemMessageListConsumer.create(this), ErrorLogConsumer2.getInstance(), SystemMessageRefreshAction.create(this));
    }

    /*package*/ List queryMessages(String seed) {
        // The seed is ignored, and each call reads every row from the provider again.
        return readMessagesFromProvider();
    }

    /*package*/ void refreshData(List broadCasetMessages) {
        Logger.error("refreshData() -> accept(broadCasetMessages=" + broadCasetMessages + ")");
        // setMessages only rebuilds the adapter's list, so notifyDataSetChanged must follow for
        // the rows to redraw.
        adapter.setMessages(broadCasetMessages);
        adapter.notifyDataSetChanged();
    }

    // Shows the empty hint when there are no messages, hides it otherwise.
    /*package*/ final void refreshEmptyView() {
        Logger.error("run()");
        // isEmptyState counts the title and divider markers as empty, so a list holding only those
        // still shows the hint.
        if (adapter.isEmptyState()) {
            exceptionView.showEmptyList(getString(R.string.no_message_yet), null);
        } else {
            exceptionView.hide();
        }
    }

    private List<BroadCasetMessage> readMessagesFromProvider() {
        Context context = getContext();
        // Stays an immutable empty list when there is no context or the query returns a null
        // cursor.
        List<BroadCasetMessage> broadCasetMessages = Collections.emptyList();
        if (context != null) {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = Uri.parse(messageUri);
            // The query has no projection, selection or sort order, so columns are read by
            // position and their order and the row order come from the provider.
            Cursor cursor = resolver.query(uri, null, null, null, null);
            Logger.error("refreshData() -> cursor=" + cursor);
            if (cursor != null) {
                broadCasetMessages = new ArrayList<>();
                // Columns are read by index from 0 to 7, but the constructor takes them in a
                // different order (defium and content come before title and the two URLs), so the
                // two orders must be kept matched.
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    int type = cursor.getInt(1);
                    String linkUrl = cursor.getString(2);
                    String imgUrl = cursor.getString(3);
                    String title = cursor.getString(4);
                    String content = cursor.getString(5);
                    String defium = cursor.getString(6);
                    long date = cursor.getLong(7);

                    BroadCasetMessage broadCasetMessage = new BroadCasetMessage(
                            id, type, defium, content, title, linkUrl, imgUrl, date
                    );
                    Logger.error("broadCasetMessage=" + broadCasetMessage);
                    broadCasetMessages.add(broadCasetMessage);
                }
                cursor.close();
            }
        }
        return broadCasetMessages;
    }

    /*package*/ static void logError(Throwable throwable) {
        Logger.error("refreshData() -> accept(throwable=" + throwable + ")");
    }

    public void setTitleType(int titleType) {
        this.titleType = titleType;
        // Before setupRecyclerView runs, the value is only stored. Afterwards it is pushed to the
        // adapter and all rows rebind, so the title row's red dots update.
        if (adapter != null) {
            adapter.setTitleType(titleType);
            adapter.notifyDataSetChanged();
        }
    }

    public void setTabSelectListener(TabSelectListener listener) {
        this.listener = listener;
    }

    public void setToggleListener(ToggleListener listener) {
        this.emptyStateListener = listener;
    }

    private void notifyEmptyStateListener(RecyclerView recyclerView) {
        // Does nothing before the view exists, when no listener is set, or while the fragment is
        // hidden.
        if (recyclerView != null && emptyStateListener != null && getUserVisibleHint()) {
            int itemCount = recyclerView.getAdapter().getItemCount();
            // A list with no rows counts as being at the top, so the listener is told true.
            if (itemCount == 0) {
                emptyStateListener.onToggle(true);
            } else {
                // findViewByPosition returns null when row 0 is not laid out, for example after
                // scrolling past the title, and that reports false.
                View view = recyclerView.getLayoutManager().findViewByPosition(0);
                emptyStateListener.onToggle(view != null);
            }
        }
    }
}
