/*
 * Binds MyAboutActivity's views for its about screen. bind() finds five display views and six
 * clickable views by id. It stores the display views, plus the function-intro, upgrade and debug
 * rows, in the activity's fields. Each clickable view gets a debounced listener that calls the
 * matching activity method, while the back zone, user-protocol and official-site rows get only
 * listeners. InnerUnbinder keeps all six clickable views so that unbind() can remove their
 * listeners and null the fields, and it refuses a second call.
 */
package com.qihoo.smarthome.app.features.mycenter.commonsetting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.qihoo.smarthome.R;

public class MyAboutActivity$$ViewBinder<T extends MyAboutActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each findRequiredView throws if its id is absent from the layout, with the quoted text
    // naming the field or method in the error. castView then checks that the found view fits the
    // field's declared type.
    target.mTitle = finder.castView(finder.findRequiredView(source, R.id.common_title_text, "field 'mTitle'"), R.id.common_title_text, "field 'mTitle'");
    target.mImgIcon = finder.castView(finder.findRequiredView(source, R.id.img_icon, "field 'mImgIcon'"), R.id.img_icon, "field 'mImgIcon'");
    target.mNewTip = finder.castView(finder.findRequiredView(source, R.id.new_tip, "field 'mNewTip'"), R.id.new_tip, "field 'mNewTip'");
    target.mVersionText = finder.castView(finder.findRequiredView(source, R.id.version_text, "field 'mVersionText'"), R.id.version_text, "field 'mVersionText'");
    target.mVersionExplain = finder.castView(finder.findRequiredView(source, R.id.version_explain, "field 'mVersionExplain'"), R.id.version_explain, "field 'mVersionExplain'");
    view = finder.findRequiredView(source, R.id.item_function_introduce, "field 'mViewFuncIntro' and method 'onClickFunctionIntroduce'");
    target.mViewFuncIntro = view;
    unbinder.functionIntroView = view;
    // DebouncingOnClickListener ignores clicks that arrive right after one it has just handled, so
    // a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFunctionIntroduce();
      }
    });
    view = finder.findRequiredView(source, R.id.item_app_upgrade, "field 'mViewAppUpdate' and method 'onClickAppUpgrade'");
    target.mViewAppUpdate = view;
    unbinder.appUpgradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAppUpgrade();
      }
    });
    view = finder.findRequiredView(source, R.id.view_debug, "field 'mViewDebug' and method 'onDebug'");
    target.mViewDebug = view;
    unbinder.debugView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDebug();
      }
    });
    // The activity has no field for this view or the next two; the unbinder records them only so
    // their listeners can be cleared.
    view = finder.findRequiredView(source, R.id.back_zone, "method 'onClickBackZone'");
    unbinder.backZoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBackZone();
      }
    });
    view = finder.findRequiredView(source, R.id.item_user_profile, "method 'onClickUserPtotocol'");
    unbinder.userProtocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUserPtotocol();
      }
    });
    view = finder.findRequiredView(source, R.id.item_goto_net, "method 'onClickGotoNet'");
    unbinder.gotoNetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGotoNet();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends MyAboutActivity> implements Unbinder {
    private T target;

    /**
     * These references exist only for unbind(), which needs every clickable view, including the
     * three the activity does not hold.
     */
    View functionIntroView;

    View appUpgradeView;

    View debugView;

    View backZoneView;

    View userProtocolView;

    View gotoNetView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Since unbind() sets target to null after clearing, calling it twice throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Each listener is removed before its matching field is nulled. The three listener-only views
     * are cleared last because the activity holds no field for them.
     */
    protected void unbind(T target) {
      target.mTitle = null;
      target.mImgIcon = null;
      target.mNewTip = null;
      target.mVersionText = null;
      target.mVersionExplain = null;
      functionIntroView.setOnClickListener(null);
      target.mViewFuncIntro = null;
      appUpgradeView.setOnClickListener(null);
      target.mViewAppUpdate = null;
      debugView.setOnClickListener(null);
      target.mViewDebug = null;
      backZoneView.setOnClickListener(null);
      userProtocolView.setOnClickListener(null);
      gotoNetView.setOnClickListener(null);
    }
  }
}
