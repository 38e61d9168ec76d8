/*
 * Wires ValriTorFragment's views and click handlers after the base class binds its own, and undoes
 * that wiring on unbind. Four fields are looked up by id and cast to their declared types. The
 * stop-share and back buttons get debouncing listeners, and those views are kept on the unbinder
 * so their listeners can be removed later. findRequiredView throws if an id is absent from the
 * inflated layout.
 */
package com.qihoo.smarthome.app.features.valritor.permissionmanage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.app.mvp.BaseFragmentV2$$ViewBinder;

public class ValriTorFragment$$ViewBinder<T extends ValriTorFragment> extends BaseFragmentV2$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // The cast relies on super.bind returning the unbinder made by createUnbinder, which is
    // overridden below to build this subclass.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    // field 'mAvatar'
    target.mAvatar = finder.castView(finder.findRequiredView(source, R.id.user_avatar, "field 'mAvatar'"), R.id.user_avatar, "field 'mAvatar'");
    // field 'mLastestTime'
    target.mLastestTime = finder.castView(finder.findRequiredView(source, R.id.last_time, "field 'mLastestTime'"), R.id.last_time, "field 'mLastestTime'");
    // field 'mUseTime'
    target.mUseTime = finder.castView(finder.findRequiredView(source, R.id.use_time, "field 'mUseTime'"), R.id.use_time, "field 'mUseTime'");
    // field 'mTitle'
    target.mTitle = finder.castView(finder.findRequiredView(source, R.id.top_bar_title_txt, "field 'mTitle'"), R.id.top_bar_title_txt, "field 'mTitle'");
    View view;
    view = finder.findRequiredView(source, R.id.stop_share, "method 'onClickCancleShare'");
    unbinder.stopShareView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap opens the confirm
    // dialog only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickCancleShare();
      }
    });
    view = finder.findRequiredView(source, R.id.top_bar_back_but, "method 'onClickBack'");
    unbinder.topBarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickBack();
      }
    });
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ValriTorFragment> extends BaseFragmentV2$$ViewBinder.InnerUnbinder<T> {
    View stopShareView;
    View topBarBackView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    /**
     * Runs the base unbind first, then nulls the four view fields and detaches both click
     * listeners so the released views no longer call back into the fragment.
     */
    @Override protected void unbind(T target) {
      super.unbind(target);

    target.mAvatar = null;
    target.mLastestTime = null;
    target.mUseTime = null;
    target.mTitle = null;

    stopShareView.setOnClickListener(null);
    topBarBackView.setOnClickListener(null);
    }
  }
}
