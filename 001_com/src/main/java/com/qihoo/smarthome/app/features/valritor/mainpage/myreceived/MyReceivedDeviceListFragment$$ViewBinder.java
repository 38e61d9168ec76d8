/*
 * Binds the fragment's list, swipe container, footer loader, content zone and empty view to their
 * layout ids after the base binder has bound its own views, and nulls them again on unbind.
 * findRequiredView fails with the quoted field name when a view is absent from the layout, and
 * castView checks the type for the two typed fields.
 */
package com.qihoo.smarthome.app.features.valritor.mainpage.myreceived;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.app.mvp.BaseFragmentV2$$ViewBinder;
import com.qihoo.common.widget.VerticalSwipeRefreshLayout;

public class MyReceivedDeviceListFragment$$ViewBinder<T extends com.qihoo.smarthome.app.features.valritor.mainpage.myreceived.MyReceivedDeviceListFragment> extends BaseFragmentV2$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The cast holds because createUnbinder below is what the base bind uses to build this
    // subclass of unbinder.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.received_listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.received_listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'mSwipeLayout'");
    target.mSwipeLayout = finder.castView(view, R.id.swipe_container, "field 'mSwipeLayout'");
    view = finder.findRequiredView(source, R.id.foot_loading, "field 'mLoading'");
    // The loader, content zone and empty view are plain View fields, so they are assigned without
    // a cast.
    target.mLoading = view;
    view = finder.findRequiredView(source, R.id.content_zone, "field 'contentZone'");
    target.contentZone = view;
    view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.emptyView = view;
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.qihoo.smarthome.app.features.valritor.mainpage.myreceived.MyReceivedDeviceListFragment> extends BaseFragmentV2$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      // The base binder's fields are released first, then this fragment's five view fields, so the
      // fragment holds no references into the destroyed view tree.
      super.unbind(target);

      target.mListView = null;
      target.mSwipeLayout = null;
      target.mLoading = null;
      target.contentZone = null;
      target.emptyView = null;
    }
  }
}
