/*
 * Binds PhoneShareFragment's title, description texts, permission area, two permission checkboxes,
 * V3 layout and confirm button after the base class binds its own. It attaches debounced click
 * handlers to the two checkboxes and the confirm button. Each clickable view is stored both in a
 * fragment field and on the unbinder, so unbind can detach its listener and null the field.
 * findRequiredView throws if an id is missing from the layout, and castView throws if the view is
 * not the declared type.
 */
package com.qihoo.smarthome.app.features.valritor.phoneshare;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.app.mvp.BaseFragmentV2$$ViewBinder;

public class PhoneShareFragment$$ViewBinder<T extends PhoneShareFragment> extends BaseFragmentV2$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    // field 'mTitle'
    target.mTitle = finder.castView(finder.findRequiredView(source, R.id.common_title_text, "field 'mTitle'"), R.id.common_title_text, "field 'mTitle'");
    // field 'mShareDesc'
    target.mShareDesc = finder.castView(finder.findRequiredView(source, R.id.share_desc, "field 'mShareDesc'"), R.id.share_desc, "field 'mShareDesc'");
    // field 'mShareToDesc'
    target.mShareToDesc = finder.castView(finder.findRequiredView(source, R.id.shaer_to_desc, "field 'mShareToDesc'"), R.id.shaer_to_desc, "field 'mShareToDesc'");
    // field 'mPermissionTitle'
    target.mPermissionTitle = finder.castView(finder.findRequiredView(source, R.id.share_permiss_title, "field 'mPermissionTitle'"), R.id.share_permiss_title, "field 'mPermissionTitle'");
    // field 'mPermissionZone'
    target.mPermissionZone = finder.findRequiredView(source, R.id.permission_zone, "field 'mPermissionZone'");
    View view;
    // One lookup serves both the field and the click handler; the description names both uses, so
    // an error message covers either one.
    view = finder.findRequiredView(source, R.id.v2_switch, "field 'v2Switch' and method 'onClickV2'");
    target.v2Switch = finder.castView(view, R.id.v2_switch, "field 'v2Switch'");
    unbinder.v2SwitchView = view;
    // A checkbox toggles its own checked state before its click listener runs, so onClickV2 reads
    // the new value from isChecked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickV2();
      }
    });
    view = finder.findRequiredView(source, R.id.v3_switch, "field 'v3Switch' and method 'onClickV3'");
    target.v3Switch = finder.castView(view, R.id.v3_switch, "field 'v3Switch'");
    unbinder.v3SwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickV3();
      }
    });
    // field 'mLayoutV3'
    target.mLayoutV3 = finder.findRequiredView(source, R.id.layout_v3, "field 'mLayoutV3'");
    view = finder.findRequiredView(source, R.id.btn_sure_share, "field 'mTextSureShare' and method 'onClickSureShare'");
    target.mTextSureShare = finder.castView(view, R.id.btn_sure_share, "field 'mTextSureShare'");
    unbinder.btnSureShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickSureShare();
      }
    });
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends PhoneShareFragment> extends BaseFragmentV2$$ViewBinder.InnerUnbinder<T> {
    View v2SwitchView;
    View v3SwitchView;
    View btnSureShareView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    /**
     * Detaches each listener before nulling its field and clears every bound field, so the
     * fragment holds no views after unbind.
     */
    @Override protected void unbind(T target) {
      super.unbind(target);

    target.mTitle = null;
    target.mShareDesc = null;
    target.mShareToDesc = null;
    target.mPermissionTitle = null;
    target.mPermissionZone = null;
    v2SwitchView.setOnClickListener(null);
    target.v2Switch = null;

    v3SwitchView.setOnClickListener(null);
    target.v3Switch = null;

    target.mLayoutV3 = null;
    btnSureShareView.setOnClickListener(null);
    target.mTextSureShare = null;
    }
  }
}
