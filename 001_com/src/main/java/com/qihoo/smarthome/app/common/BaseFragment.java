/*
 * Base fragment that logs each lifecycle callback and publishes it as an Event on a shared
 * BehaviorSubject, so subclasses can end RxJava streams at a chosen lifecycle point through
 * bindUntilEvent. Create-like events are pushed after the super call, and tear-down events before
 * it. onUserFirstVisible fires at most once per instance, when the fragment is both resumed and
 * hinted visible. Both onResume and setUserVisibleHint check that pair, because either callback
 * can arrive last.
 */
package com.qihoo.smarthome.app.common;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.smarthome.app.log.CLog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.BehaviorSubject;

public class BaseFragment extends Fragment {

    /**
     * A BehaviorSubject replays its latest event to each new subscriber, so a stream bound later
     * still sees the current lifecycle state at once.
     */
    protected BehaviorSubject<BaseFragment.Event> mSubjectLifecycle = BehaviorSubject.create();

    /**
     * Set to true once and never cleared here, which limits onUserFirstVisible to a single call
     * per fragment instance.
     */
    private boolean mIsFirstVisible = false;

    /**
     * Declaration order does not follow the real lifecycle order; values are only compared by
     * identity in bindUntilEvent.
     */
    public enum Event{
        CREATE,
        START,
        RESUME,
        PAUSE,
        STOP,
        DESTROY,
        ATTACH,
        CREATE_VIEW,
        DESTROY_VIEW,
        DETACH
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSubjectLifecycle.onNext(Event.CREATE);
        CLog.w(getClass().getName() + ".onCreate(savedInstanceState=" + savedInstanceState + ")");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        CLog.w(getClass().getName() + ".onCreateView(inflater=" + inflater + ", container=" + container + ", savedInstanceState=" + savedInstanceState + ")");

        // CREATE_VIEW is not emitted here but in onViewCreated, after a view exists.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSubjectLifecycle.onNext(Event.CREATE_VIEW);
        CLog.w(getClass().getName() + ".onViewCreated(view=" + view + ", savedInstanceState=" + savedInstanceState + ")");
    }

    @Override
    public void onStart() {
        super.onStart();
        mSubjectLifecycle.onNext(Event.START);
        CLog.w(getClass().getName() + ".onStart() getUserVisibleHint()=" + getUserVisibleHint());
    }

    @Override
    public void onStop() {
        // Emitted before super so that any stream bound to STOP completes while the fragment is
        // still started; the other tear-down callbacks below follow the same order.
        mSubjectLifecycle.onNext(Event.STOP);
        super.onStop();
        CLog.w(getClass().getName() + ".onStop()");
    }

    @Override
    public void onResume() {
        super.onResume();

        mSubjectLifecycle.onNext(Event.RESUME);
        CLog.w(getClass().getName() + ".onResume()");

        // Covers the case where the hint was already true before resume, for example a fragment
        // outside a pager, where the hint keeps its default of true.
        if (getUserVisibleHint() && !mIsFirstVisible) {
            mIsFirstVisible = true;

            onUserFirstVisible();
        }
    }

    @Override
    public void onPause() {
        mSubjectLifecycle.onNext(Event.PAUSE);
        super.onPause();
        CLog.w(getClass().getName() + ".onPause()");
    }

    @Override
    public void onDestroyView() {
        mSubjectLifecycle.onNext(Event.DESTROY_VIEW);
        super.onDestroyView();
        CLog.w(getClass().getName() + ".onDestroyView()");
    }

    @Override
    public void onDestroy() {
        mSubjectLifecycle.onNext(Event.DESTROY);
        super.onDestroy();
        CLog.w(getClass().getName() + ".onDestroy()");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        CLog.w(getClass().getName() + ".onAttach(context=" + context + ")");
        mSubjectLifecycle.onNext(Event.ATTACH);
    }

    @Override
    public void onDetach() {
        mSubjectLifecycle.onNext(Event.DETACH);
        super.onDetach();
        CLog.w(getClass().getName() + ".onDetach()");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        CLog.w(getClass().getName() + ".setUserVisibleHint(isVisibleToUser=" + isVisibleToUser + ")" + " isAdded()=" + isAdded() + ", isResumed()=" + isResumed() + ", isHidden()=" + isHidden());

        // If the hint arrives while the fragment is not yet resumed, this branch is skipped and
        // the check in onResume fires the callback later.
        if (isVisibleToUser && isResumed() && !mIsFirstVisible) {
            mIsFirstVisible = true;

            onUserFirstVisible();
        }
    }

    /**
     * Hook for subclasses; the base version only logs.
     */
    public void onUserFirstVisible() {
        CLog.w(getClass().getName() + ".onUserFirstVisible()");
    }

    /**
     * skipWhile drops lifecycle events until the first one equal to stopEvent and then passes it
     * on, and takeUntil ends upstream on that first item. For bindUntilEvent(DESTROY_VIEW), the
     * events START, RESUME and PAUSE are dropped, and DESTROY_VIEW disposes upstream and completes
     * downstream. Because the subject replays its latest value, binding while stopEvent is already
     * the latest event ends the stream immediately.
     */
    protected <T> ObservableTransformer<T, T> bindUntilEvent(final BaseFragment.Event stopEvent) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                Predicate<BaseFragment.Event> predicate = new Predicate<BaseFragment.Event>() {

                    @Override
                    public boolean test(Event event) throws Exception {
                        boolean ret = event != stopEvent;
                        CLog.w("call(event=" + event + ") return " + ret);
                        return ret;
                    }
                };
                return upstream.takeUntil(mSubjectLifecycle.skipWhile(predicate));
            }
        };
    }

    /**
     * Default answer is false; subclasses override it to return true for a back press they handle.
     */
    public boolean onBackPressed() {
        return false;
    }
}
