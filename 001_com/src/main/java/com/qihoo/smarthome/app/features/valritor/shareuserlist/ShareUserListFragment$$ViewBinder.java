/*
 * Binds the share user list fragment. After the base binding it fills the recycler view, title and
 * empty view fields, then attaches debounced click listeners to the back and add share buttons,
 * each calling one fragment handler. Both clicked views are kept in the unbinder so unbind can
 * detach their listeners.
 */
package com.qihoo.smarthome.app.features.valritor.shareuserlist;

import android.view.View;

import com.qihoo.smarthome.R;

public class ShareUserListFragment$$ViewBinder<T extends com.qihoo.smarthome.app.features.valritor.shareuserlist.ShareUserListFragment> extends com.qihoo.smarthome.app.mvp.BaseFragmentV2$$ViewBinder<T> {
  @Override public butterknife.Unbinder bind(final butterknife.internal.Finder finder, final T target, Object source) {
    // The cast depends on the base bind building its unbinder through createUnbinder, which is
    // overridden below.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
    View view;
    // A missing id, or a view of the wrong type, fails here with the quoted field description.
    target.mListView = finder.castView(finder.<androidx.recyclerview.widget.RecyclerView>findRequiredView(source, R.id.listview, "field 'mListView'"), R.id.listview, "field 'mListView'");
    target.mTitle = finder.castView(finder.<android.widget.TextView>findRequiredView(source, R.id.common_title_text, "field 'mTitle'"), R.id.common_title_text, "field 'mTitle'");
    target.emptyView = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onClickBack'");
    unbinder.view2131230808 = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClickBack();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_add_share, "method 'onClickBtnShare'");
    unbinder.view2131230806 = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClickBtnShare();
      }
    });
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.qihoo.smarthome.app.features.valritor.shareuserlist.ShareUserListFragment> extends com.qihoo.smarthome.app.mvp.BaseFragmentV2$$ViewBinder.InnerUnbinder<T> {
    View view2131230808;

    View view2131230806;

    protected InnerUnbinder(T target) {
      super(target);
    }

    /**
     * The base unbind runs first; then the fields are nulled and both listeners removed, so
     * neither button keeps a reference to the fragment.
     */
    @Override protected void unbind(T target) {
      super.unbind(target);
      target.mListView = null;
      target.mTitle = null;
      target.emptyView = null;

      view2131230808.setOnClickListener(null);
      view2131230806.setOnClickListener(null);
    }
  }
}
