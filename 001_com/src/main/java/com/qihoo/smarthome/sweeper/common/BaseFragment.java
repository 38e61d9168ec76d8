/*
 * A Fragment base that logs each lifecycle callback and pushes a matching Event into a
 * BehaviorSubject for observeEvent, in the same order as the dialog base: creation events after
 * super, teardown events before it. It adds a one-time onUserFirstVisible hook, fired from
 * whichever of onResume and setUserVisibleHint meets the other's condition second. It also adds
 * helpers that reach the host Activity only when there is one, and string lookups that return ""
 * instead of throwing when detached.
 */
package com.qihoo.smarthome.sweeper.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.qihoo.sweeper.baseui.R;

import io.reactivex.functions.Predicate;
import app.lifecycle.LifecycleTransformer;
import app.sweeper.Logger;
import app.common.AppUtils;

public class BaseFragment extends Fragment
{
    /**
     * Does nothing when the fragment is detached or its host is not an Activity. setResult and
     * finishActivity follow the same rule.
     */
    public void setResultCode(int resultCode) {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setResult(resultCode);
        }
    }

    public final void setResult(int resultCode, Intent data) {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setResult(resultCode, data);
        }
    }

    public enum Event
    {
        CREATE, START, RESUME, PAUSE, STOP, DESTROY, ATTACH, CREATE_VIEW, DESTROY_VIEW, DETACH
    }

    /**
     * New subscribers at once receive the latest event; none is held until onAttach sends ATTACH.
     */
    protected io.reactivex.subjects.BehaviorSubject<Event> events = io.reactivex.subjects.BehaviorSubject.create();

    /**
     * Limits onUserFirstVisible to at most one call per instance. The flag is not saved, so a
     * recreated fragment fires the call again.
     */
    private boolean firstVisibleDone = false;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        log(this.getClass().getName() + ".onAttach(context=" + context + ")");
        events.onNext(Event.ATTACH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        events.onNext(Event.CREATE);
        log(this.getClass().getName() + ".onCreate(savedInstanceState=" + savedInstanceState + ")");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        log(this.getClass().getName() + ".onCreateView(inflater=" + inflater + ", container=" + container + ", savedInstanceState=" + savedInstanceState + ")");
        isChineseLocale();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy()
    {
        events.onNext(Event.DESTROY);
        super.onDestroy();
        log(this.getClass().getName() + ".onDestroy()");
    }

    @Override
    public void onDestroyView()
    {
        events.onNext(Event.DESTROY_VIEW);
        super.onDestroyView();
        log(this.getClass().getName() + ".onDestroyView()");
    }

    @Override
    public void onDetach()
    {
        events.onNext(Event.DETACH);
        super.onDetach();
        log(this.getClass().getName() + ".onDetach()");
    }

    @Override
    public void onPause()
    {
        events.onNext(Event.PAUSE);
        super.onPause();
        log(this.getClass().getName() + ".onPause()");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        events.onNext(Event.RESUME);
        log(this.getClass().getName() + ".onResume()");
        // Handles a page whose visible hint is already true when it resumes; setUserVisibleHint
        // handles a page that becomes visible after resuming. Example: a page resumed with hint
        // false gets no call here, and a later setUserVisibleHint(true) while it is still resumed
        // fires the hook once.
        if (getUserVisibleHint() && !firstVisibleDone)
        {
            firstVisibleDone = true;
            onUserFirstVisible();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        events.onNext(Event.START);
        log(this.getClass().getName() + ".onStart() getUserVisibleHint()=" + getUserVisibleHint());
    }

    @Override
    public void onStop()
    {
        events.onNext(Event.STOP);
        super.onStop();
        log(this.getClass().getName() + ".onStop()");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        events.onNext(Event.CREATE_VIEW);
        log(this.getClass().getName() + ".onViewCreated(view=" + view + ", savedInstanceState=" + savedInstanceState + ")");
    }

    public void finishActivity() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        log(this.getClass().getName() + ".setUserVisibleHint(isVisibleToUser=" + isVisibleToUser + ") isAdded()=" + isAdded() + ", isResumed()=" + isResumed() + ", isHidden()=" + isHidden());
        // Needs both visible and resumed; a hint that arrives before the fragment resumes makes no
        // call here and leaves it to onResume.
        if (isVisibleToUser && isResumed() && !firstVisibleDone)
        {
            firstVisibleDone = true;
            onUserFirstVisible();
        }
    }

    public String getStringSafe(int resId) {
        // Fragment.getString throws IllegalStateException without a context; here a detached
        // fragment gets "" instead, and getFormattedString does the same with format arguments.
        if (getContext() != null) {
            return getString(resId);
        }
        else {
            return "";
        }
    }

    public String getFormattedString(int resId, Object... args) {
        if (getContext() != null) {
            return getString(resId, args);
        }
        else {
            return "";
        }
    }

    public boolean isLazyLoadDisabled()
    {
        return false;
    }

    /**
     * Subclasses override this for work that should run once the page is both resumed and visible;
     * the base version only logs.
     */
    public void onUserFirstVisible()
    {
        log(this.getClass().getName() + ".onUserFirstVisible()");
    }

    public void requestPermissions(String reason, BaseActivity.PermissionCallback callback, String... permissions) {
        // Same rule as the dialog base: only a BaseActivity host runs the request; with any other
        // host nothing happens.
        if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).performCodeWithPermission(reason, callback, permissions);
        }
    }

    private void log(String msg)
    {
        // Lifecycle tracing here goes out at verbose level, while the dialog base logs the same
        // lines at error level.
        Logger.verbose(msg);
    }

    public void onNewIntent(Intent intent){

    }

    /** The page's view; throws when it has none (androidx Fragment 1.1's requireView). */
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }

    /** The hosting activity asks the page first; true means the page handled the back press. */
    public boolean onBackPressed() {
        return false;
    }
    public void adjustViewTop(final View view,final int bar){
        AppUtils.addStatusBarMargin(view,bar);
    }


    /**
     * 获取其他Fragment或Activity对'本Fragment'生命周期的事件通知
     */
    public <T> LifecycleTransformer<T> observeEvent(Event event)
    {
        return new LifecycleTransformer<>(events.filter(new Predicate<Event>()
        {
            @Override
            public boolean test(Event cur)
            {
                // Passes only events equal to the requested one; because the subject replays, a
                // late subscriber still sees the event if it was the most recent.
                return cur.equals(event);
            }
        }));
    }

    public int getStatusBarHeight(){
        return AppUtils.getStatusBarHeight(getContext());
    }

    protected boolean isChineseLocale() {
        // Uses getStringSafe, so a detached fragment gets "" and reports false instead of
        // throwing.
        return TextUtils.equals("zh_CN", getStringSafe(R.string.lang));
    }
}
