/*
 * Wires CommonWebviewActivity's title bar to its layout. bind() looks up each view by id, stores
 * the title bar, title text and right button in the activity's fields, and attaches debounced
 * click listeners that call onClickBtnRight and doGoBack. The returned InnerUnbinder keeps both
 * clickable views so that unbind() can detach their listeners and null the fields, and it may be
 * called only once.
 */
package com.qihoo.smarthome.app.features.mycenter.commonsetting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.qihoo.smarthome.R;

public class CommonWebviewActivity$$ViewBinder<T extends CommonWebviewActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws when the id is absent from the inflated layout, and the quoted text
    // names the field in the error message, so every id here must exist in that layout.
    target.mViewTitleBar = finder.findRequiredView(source, R.id.activity_top_layout, "field 'mViewTitleBar'");
    target.mTitle = finder.castView(finder.findRequiredView(source, R.id.common_title_text, "field 'mTitle'"), R.id.common_title_text, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.btn_right_text, "field 'mBtnRight' and method 'onClickBtnRight'");
    target.mBtnRight = finder.castView(view, R.id.btn_right_text, "field 'mBtnRight'");
    unbinder.btnRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBtnRight();
      }
    });
    // The back zone has no field on the activity; it is held only by the unbinder so its listener
    // can be removed later.
    view = finder.findRequiredView(source, R.id.back_zone, "method 'doGoBack'");
    unbinder.backZoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doGoBack();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends CommonWebviewActivity> implements Unbinder {
    private T target;

    View btnRightView;

    View backZoneView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Because target is cleared right after unbinding, a second unbind() call fails here instead
      // of touching the views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mViewTitleBar = null;
      target.mTitle = null;
      btnRightView.setOnClickListener(null);
      target.mBtnRight = null;

      backZoneView.setOnClickListener(null);
    }
  }
}
