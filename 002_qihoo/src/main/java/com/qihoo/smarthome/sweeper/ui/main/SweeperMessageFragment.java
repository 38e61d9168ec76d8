package com.qihoo.smarthome.sweeper.ui.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.common.util.Logger;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.base.SweeperBase;
import com.qihoo.smarthome.sweeper.base.SweeperBaseC;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.common.SweeperUtils;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.control.SweeperMessageStore;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperMessage;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;
import com.qihoo.smarthome.sweeper.ui.controls.StateView;
import com.qihoo.smarthome.sweeper.ui.main.listener.TabSelectListener;
import com.qihoo.smarthome.sweeper.util.PrefsHelper;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The sweeper-message tab: the stored robot messages of one sweeper ("sn" argument) or, without
 * one, of every sweeper. Argument "subtitle" (default true) shows the tab header row.
 */
public class SweeperMessageFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private StateView exceptionView;
    private SweeperMessageAdapter adapter;
    private TabSelectListener listener;
    private String sn;
    private boolean showSubtitle = true;
    private int titleType = 0;
    private List<SweeperMessage> loadedMessages = new ArrayList<>();
    /** Kept in a field: SharedPreferences holds registered listeners only weakly. */
    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener = PreferenceChangeListener.create(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            sn = args.getString("sn", "");
            showSubtitle = args.getBoolean("subtitle", true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_system_message, container, false);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        exceptionView = new StateView(rootView.findViewById(R.id.layout_exception));
        return rootView;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new SweeperMessageAdapter(this, showSubtitle);
        adapter.setTitleType(titleType);
        adapter.setTabSelectListener(MessageRemoveHandler.create(this));
        adapter.setItemClickListener(MessagePositionHandler.create(this));
        adapter.setDeleteListener(MessageItemLongClickHandler.create(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        PrefsHelper.registerPrefsListener(getContext(), prefsListener);

        // A newly saved robot message (SweeperBaseC) reloads the list while the view lives.
        SweeperManager.getEventProcessor()
                .compose(observeEvent(Event.DESTROY_VIEW))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(MessageResultConsumer.create(this), MessageFailureConsumer.getInstance());
        loadMessages();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && adapter != null) {
            loadMessages();
        }
    }

    @Override
    public void onDestroyView() {
        PrefsHelper.unregisterPrefsListener(getContext(), prefsListener);
        super.onDestroyView();
    }

    @SuppressLint("CheckResult")
    private void loadMessages() {
        // Opening this tab clears the sweeper red dot flag, which is 2, the bit the adapter reads.
        PrefsHelper.clearRedDotFlags(getContext(), 2);
        loadedMessages = new ArrayList<>();

        Flowable<String> sns = TextUtils.isEmpty(sn)
                ? Flowable.create(SubscriptionConsumer.getInstance(), BackpressureStrategy.BUFFER)
                : Flowable.just(sn);
        sns.compose(observeEvent(Event.DESTROY_VIEW))
                .map(MessageStringMapper.create(this))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(MessageListConsumer.create(this), MessageLoadErrorConsumer.getInstance(), MessageRefreshAction.create(this));
    }

    /** Emits the serial number of every stored sweeper, then completes. */
    /*package*/ static void emitSweepers(FlowableEmitter emitter) {
        for (Sweeper sweeper : SweeperManager.loadAllSweepers()) {
            if (!TextUtils.isEmpty(sweeper.getSn())) {
                emitter.onNext(sweeper.getSn());
            }
        }
        emitter.onComplete();
    }

    /*package*/ static List loadMessagesForSn(SweeperMessageFragment fragment, String sn) {
        List<SweeperMessage> messages = SweeperMessageStore.loadMessagesBySn(sn);
        return messages != null ? messages : new ArrayList<SweeperMessage>();
    }

    /*package*/ static void applyMessages(SweeperMessageFragment fragment, List messages) {
        Logger.error("applyMessages(messages=" + messages + ")");
        fragment.loadedMessages.addAll(messages);
        fragment.adapter.setMessages(fragment.loadedMessages);
        fragment.adapter.notifyDataSetChanged();
    }

    /*package*/ void updateEmptyState() {
        if (adapter.isEmptyState()) {
            exceptionView.showEmptyList(getString(R.string.no_message_yet), null);
        } else {
            exceptionView.hide();
        }
        countUnreadMessages();
    }

    @SuppressLint("CheckResult")
    private void countUnreadMessages() {
        final Context context = getContext();
        Flowable.zip(Flowable.just(adapter.getMessages()),
                Flowable.fromCallable(() -> {
                    Map<String, Integer> counts = PrefsHelper.getUnreadMsgCounts(context);
                    return counts != null ? counts : new HashMap<String, Integer>();
                }),
                MessageListMapCombiner.getInstance())
                .compose(observeEvent(Event.DESTROY_VIEW))
                .subscribe(MessageCountConsumer.create(this), MessageErrorConsumer.getInstance());
    }

    /** Sums the unread counts stored for the sweepers that the shown messages come from. */
    /*package*/ static Integer countUnread(List messages, Map counts) {
        Set<String> sns = new HashSet<>();
        for (Object message : messages) {
            sns.add(((SweeperMessage) message).getSn());
        }
        int count = 0;
        sns.remove(null);
        for (String sn : sns) {
            Object unread = counts.get(sn);
            if (unread instanceof Number) {
                count += ((Number) unread).intValue();
            }
        }
        return count;
    }

    /** The shown messages are read now: their sweepers' unread counts go back to 0. */
    /*package*/ static void onUnreadCount(SweeperMessageFragment fragment, Integer count) {
        Logger.error("onUnreadCount(count=" + count + ")");
        if (count != null && count > 0) {
            Set<String> sns = new HashSet<>();
            for (SweeperMessage message : fragment.adapter.getMessages()) {
                sns.add(message.getSn());
            }
            for (String sn : sns) {
                PrefsHelper.clearUnreadMsgCount(fragment.getContext(), sn);
            }
        }
    }

    /*package*/ static void onSweeperBase(SweeperMessageFragment fragment, SweeperBase event) {
        if (event instanceof SweeperBaseC) {
            fragment.loadMessages();
        }
    }

    /*package*/ static void onPreferenceChanged(SweeperMessageFragment fragment, SharedPreferences prefs, String key) {
        if (TextUtils.equals(key, PrefsHelper.getRedDotFlagKey())) {
            fragment.setTitleType(PrefsHelper.getRedDotFlags(fragment.getContext()));
        }
    }

    /*package*/ static void onTabSelected(SweeperMessageFragment fragment, int position) {
        if (fragment.listener != null) {
            fragment.listener.onTabSelected(position);
        }
    }

    /** A click on a message opens its sweeper's robot page. */
    /*package*/ static void notifyCallback(SweeperMessageFragment fragment, int position) {
        Object item = fragment.adapter.getItem(position);
        if (item instanceof SweeperMessage) {
            String sn = ((SweeperMessage) item).getSn();
            Sweeper sweeper = SweeperManager.getOrCreate(sn).getSweeper();
            String model = sweeper != null ? sweeper.getModel() : "";
            Bundle args = new Bundle();
            args.putString("sn", sn);
            FragmentsActivity.startFragment2(fragment.getContext(), SweeperUtils.isSupportedModel(model)
                    ? "main_c60" : "main", args);
        }
    }

    /*package*/ static boolean onMessageDelete(SweeperMessageFragment fragment, SweeperMessage message, int position) {
        SweeperMessageStore.deleteMessage(message);
        fragment.loadedMessages.remove(message);
        if (fragment.loadedMessages.isEmpty()) {
            fragment.exceptionView.showEmptyList(fragment.getString(R.string.no_message_yet), null);
        }
        return true;
    }

    /*package*/ static void logFlagError(Throwable throwable) {
        Logger.error("countUnread -> accept(throwable=" + throwable + ")");
    }

    /*package*/ static void logEventError(Throwable throwable) {
        Logger.error("eventProcessor -> accept(throwable=" + throwable + ")");
    }

    /*package*/ static void logListError(Throwable throwable) {
        Logger.error("loadMessages -> accept(throwable=" + throwable + ")");
    }

    public void setTitleType(int titleType) {
        this.titleType = titleType;
        if (adapter != null) {
            adapter.setTitleType(titleType);
            adapter.notifyDataSetChanged();
        }
    }

    public void setTabSelectListener(TabSelectListener listener) {
        this.listener = listener;
    }
}
