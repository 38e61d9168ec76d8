package com.qihoo.smarthome.app.mvp;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Binder of BaseFragmentV2, which binds no views itself; the pages' binders extend it and add
 * their views to the InnerUnbinder it creates.
 */
public class BaseFragmentV2$$ViewBinder<T extends BaseFragmentV2> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return createUnbinder(target);
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends BaseFragmentV2> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
    }
  }
}
