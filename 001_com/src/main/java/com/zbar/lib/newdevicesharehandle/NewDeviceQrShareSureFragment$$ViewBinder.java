/*
 * Wires the fragment's two click targets for ButterKnife. bind casts the base binder's result to
 * this class's InnerUnbinder, the type createUnbinder builds. It then finds the accept and back
 * views, stores them in that unbinder and attaches debounced listeners that call onClickAcceptBtn
 * and onClickBack. unbind clears both listeners after the base unbind runs.
 */
package com.zbar.lib.newdevicesharehandle;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.app.mvp.BaseFragmentV2$$ViewBinder;

public class NewDeviceQrShareSureFragment$$ViewBinder<T extends com.zbar.lib.newdevicesharehandle.NewDeviceQrShareSureFragment> extends com.qihoo.smarthome.app.mvp.BaseFragmentV2$$ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    com.zbar.lib.newdevicesharehandle.NewDeviceQrShareSureFragment$$ViewBinder.InnerUnbinder unbinder = (com.zbar.lib.newdevicesharehandle.NewDeviceQrShareSureFragment$$ViewBinder.InnerUnbinder) super.bind(finder, target, source);
    View view;
    // findRequiredView fails if the layout lacks this id; the description string names the bound
    // method in the error raised for the missing view.
    view = finder.findRequiredView(source, R.id.sweep_accept_button, "method 'onClickAcceptBtn'");
    unbinder.sweepAcceptButton = view;
    // A debouncing listener drops clicks that arrive before the previous click has been handled,
    // so a quick double tap does not send two accept requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAcceptBtn();
      }
    });
    view = finder.findRequiredView(source, R.id.go_back, "method 'onClickBack'");
    unbinder.goBackButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    return unbinder;
  }

  @Override
  protected com.zbar.lib.newdevicesharehandle.NewDeviceQrShareSureFragment$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
    return new com.zbar.lib.newdevicesharehandle.NewDeviceQrShareSureFragment$$ViewBinder.InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.zbar.lib.newdevicesharehandle.NewDeviceQrShareSureFragment> extends com.qihoo.smarthome.app.mvp.BaseFragmentV2$$ViewBinder.InnerUnbinder<T> {
    /**
     * Both views are kept so that unbind can detach their listeners; bind sets them before any
     * unbind can run.
     */
    View sweepAcceptButton;

    View goBackButton;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      super.unbind(target);
      // Clearing the listeners drops their references to the fragment, so the views no longer call
      // into it after unbinding.
      sweepAcceptButton.setOnClickListener(null);
      goBackButton.setOnClickListener(null);
    }
  }
}
