/*
 * A DialogFragment base that logs each lifecycle callback and pushes a matching Event into a
 * BehaviorSubject, which observeEvent filters so other code can react to one lifecycle step of
 * this dialog. Creation-side events are sent after the super call and teardown events before it,
 * so observers hear STOP, DESTROY_VIEW and DESTROY while the fragment is still intact. It also
 * replaces show with a commit that tolerates saved state, and adds helpers for assets, permissions
 * and locale.
 */
package com.qihoo.smarthome.sweeper.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qihoo.sweeper.baseui.R;

import io.reactivex.functions.Predicate;
import app.lifecycle.LifecycleTransformer;
import app.sweeper.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

public class BaseDialogFragment extends DialogFragment
{

    /**
     * A BehaviorSubject hands its most recent event to each new subscriber, so code subscribing
     * after onResume receives RESUME at once; it holds nothing until onAttach sends ATTACH.
     */
    protected io.reactivex.subjects.BehaviorSubject<Event> events = io.reactivex.subjects.BehaviorSubject.create();

    public enum Event
    {
        CREATE, START, RESUME, PAUSE, STOP, DESTROY, ATTACH, CREATE_VIEW, DESTROY_VIEW, DETACH
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        Logger.error(this.getClass().getName() + ".onAttach(context=" + context + ")");
        events.onNext(Event.ATTACH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        events.onNext(Event.CREATE);
        Logger.error(this.getClass().getName() + ".onCreate(savedInstanceState=" + savedInstanceState + ")");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Logger.error(this.getClass().getName() + ".onCreateView(inflater=" + inflater + ", container=" + container + ", savedInstanceState=" + savedInstanceState + ")");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy()
    {
        events.onNext(Event.DESTROY);
        super.onDestroy();
        Logger.error(this.getClass().getName() + ".onDestroy()");
    }

    @Override
    public void onDestroyView()
    {
        events.onNext(Event.DESTROY_VIEW);
        super.onDestroyView();
        Logger.error(this.getClass().getName() + ".onDestroyView()");
    }

    @Override
    public void onDetach()
    {
        events.onNext(Event.DETACH);
        super.onDetach();
        Logger.error(this.getClass().getName() + ".onDetach()");
    }

    @Override
    public void onPause()
    {
        events.onNext(Event.PAUSE);
        super.onPause();
        Logger.error(this.getClass().getName() + ".onPause()");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        events.onNext(Event.RESUME);
        Logger.error(this.getClass().getName() + ".onResume()");
    }

    @Override
    public void onStart()
    {
        super.onStart();
        events.onNext(Event.START);
        Logger.error(this.getClass().getName() + ".onStart() getUserVisibleHint()=" + getUserVisibleHint());
    }

    @Override
    public void onStop()
    {
        events.onNext(Event.STOP);
        super.onStop();
        Logger.error(this.getClass().getName() + ".onStop()");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        events.onNext(Event.CREATE_VIEW);
        Logger.error(this.getClass().getName() + ".onViewCreated(view=" + view + ", savedInstanceState=" + savedInstanceState + ")");
    }

    public Bitmap loadBitmapFromAssets(String imgName)
    {
        // Returns null when the asset cannot be opened (the IOException is caught) or when
        // BitmapFactory cannot decode the stream.
        AssetManager am = getResources().getAssets();
        Bitmap bitmap = null;
        try
        {
            InputStream is = am.open(imgName);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        }
        catch (IOException ioe)
        {
        }
        return bitmap;
    }

    @Override
    public void show(FragmentManager manager, String tag)
    {
        // Set DialogFragment's private state flags by reflection, as the default show() would
        try
        {
            // Each field is handled in its own try, so one that cannot be found or set is skipped
            // and the transaction below still runs.
            Field f = DialogFragment.class.getDeclaredField("mDismissed");
            f.setAccessible(true);

            f.set(this, Boolean.FALSE);
        }
        catch (Exception e)
        {
        }
        try
        {
            Field f = DialogFragment.class.getDeclaredField("mShownByMe");
            f.setAccessible(true);

            f.set(this, Boolean.TRUE);
        }
        catch (Exception e)
        {
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        // commitAllowingStateLoss lets the dialog be shown after the host has saved its state,
        // where a plain commit would throw; the commit runs asynchronously, so the dialog is not
        // yet attached when show returns.
        transaction.commitAllowingStateLoss();
    }


    /** The screens' name for isDialogShowing. */
    public boolean isShowing()
    {
        return isDialogShowing();
    }

    public boolean isDialogShowing()
    {
        // getDialog() is null until the dialog has been created, and that counts as not showing.
        if (getDialog() == null)
        {
            return false;
        }

        return getDialog().isShowing();
    }

    public void requestPermissions(String reason, BaseActivity.PermissionCallback callback, String... permissions) {
        // Only a BaseActivity host can run the request; with any other host, or when detached,
        // nothing happens and the callback is not invoked here.
        if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).performCodeWithPermission(reason, callback, permissions);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * 获取其他Fragment或Activity对'本Fragment'生命周期的事件通知
     */
    public <T> LifecycleTransformer<T> observeEvent(BaseDialogFragment.Event event)
    {
        return new LifecycleTransformer<>(events.filter(new Predicate<Event>()
        {
            @Override
            public boolean test(Event cur)
            {
                // The filtered stream passes only events equal to the requested one, so a DESTROY
                // transformer sees DESTROY alone; a subscriber arriving right after that event
                // still gets it, because the subject replays its latest value.
                return cur.equals(event);
            }
        }));
    }

    protected boolean isChineseLocale() {
        // Compares the lang string resource, which follows the device locale, with "zh_CN";
        // getString throws if this runs while the fragment is detached.
        return TextUtils.equals("zh_CN", getString(R.string.lang));
    }
}
