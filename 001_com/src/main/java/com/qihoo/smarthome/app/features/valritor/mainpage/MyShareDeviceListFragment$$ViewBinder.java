/*
 * Binds four views of MyShareDeviceListFragment onto its fields after the BaseFragmentV2 binder
 * has bound its own, and clears them again on unbind. The subclass chain keeps base and subclass
 * bindings in one Unbinder, so each level handles only its own fields.
 */
package com.qihoo.smarthome.app.features.valritor.mainpage;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.app.mvp.BaseFragmentV2$$ViewBinder;
import com.qihoo.common.widget.VerticalSwipeRefreshLayout;

public class MyShareDeviceListFragment$$ViewBinder<T extends MyShareDeviceListFragment> extends BaseFragmentV2$$ViewBinder<T> {

    /**
     * The parent binds its fields first, and the cast relies on the createUnbinder override below.
     * findRequiredView throws if an id is missing from the inflated layout, so every id bound here
     * must exist in the fragment's layout.
     */
    public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

        // mListView
        target.mListView = (RecyclerView) finder.castView((View) finder.findRequiredView(source,
                R.id.share_listview, "field 'mListView'"), R.id.share_listview, "field 'mListView'");

        // mSwipeLayout
        target.mSwipeLayout = (VerticalSwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source,
                R.id.swipe_container, "field 'mSwipeLayout'"), R.id.swipe_container, "field 'mSwipeLayout'");

        //loading
        target.mLoading = (View) finder.findRequiredView(source,
                R.id.foot_loading, "field 'mLoading'");

        //empty_view
        target.emptyView = (View) finder.findRequiredView(source,
                R.id.empty_view, "field 'emptyView'");
        return unbinder;
    }

    @Override
    protected MyShareDeviceListFragment$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
        return new MyShareDeviceListFragment$$ViewBinder.InnerUnbinder(target);
    }

    /**
     * Extends the base unbinder so one unbind call releases both the base fields and the four list
     * fields.
     */
    protected static class InnerUnbinder<T extends MyShareDeviceListFragment> extends BaseFragmentV2$$ViewBinder.InnerUnbinder<T> {
        protected InnerUnbinder(T target) {
            super(target);
        }

        /**
         * Calls the parent first, then nulls this level's fields so the fragment keeps no
         * references to its views after unbind.
         */
        protected void unbind(T target) {
            super.unbind(target);
            target.mListView = null;
            target.mSwipeLayout = null;
            target.mLoading = null;
            target.emptyView = null;
        }
    }
}
