/*
 * Binds the seven views of a received-share list row into the matching fields of
 * MyReceivedListViewHolder, and clears them again later. bind looks up each view by resource id in
 * the given source, casts it to the field's type and stores it. It then returns an unbinder that
 * holds the target. Calling unbind on that unbinder nulls the same seven fields and drops the
 * target, so a second call throws.
 */
package com.qihoo.smarthome.app.features.valritor.mainpage.myreceived;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.qihoo.smarthome.R;
import com.qihoo.common.widget.SwipeItemLayout;

public class MyReceivedListViewHolder$$ViewBinder<T extends MyReceivedListViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // ButterKnife's findRequiredView fails when the id is missing from the source, and castView
    // fails when the view is not of the field's type. The quoted field name goes into that error
    // message.
    target.mSwipeItemLayout = (SwipeItemLayout) finder.castView((View) finder.findRequiredView(source, R.id.swipe_container, "field 'mSwipeItemLayout'"), R.id.swipe_container, "field 'mSwipeItemLayout'");
    target.mDeviceAvatar = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.device_avatar, "field 'mDeviceAvatar'"), R.id.device_avatar, "field 'mDeviceAvatar'");
    target.mDeviceName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.devcie_name, "field 'mDeviceName'"), R.id.devcie_name, "field 'mDeviceName'");
    target.mSharaNum = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.share_num, "field 'mSharaNum'"), R.id.share_num, "field 'mSharaNum'");
    target.mReceivedText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.received_text, "field 'mReceivedText'"), R.id.received_text, "field 'mReceivedText'");
    target.mDeletdBtn = (Button) finder.castView((View) finder.findRequiredView(source, R.id.delete, "field 'mDeletdBtn'"), R.id.delete, "field 'mDeletdBtn'");
    target.mBtnArrow = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.arrow_zone, "field 'mBtnArrow'"), R.id.arrow_zone, "field 'mBtnArrow'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends MyReceivedListViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a repeated call is reported as an error rather
      // than silently ignored.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    /**
     * This is kept apart from the final unbind() so that a subclass can override it to clear more
     * fields while the once-only check stays in place.
     */
    protected void unbind(T target) {
      target.mSwipeItemLayout = null;
      target.mDeviceAvatar = null;
      target.mDeviceName = null;
      target.mSharaNum = null;
      target.mReceivedText = null;
      target.mDeletdBtn = null;
      target.mBtnArrow = null;
    }
  }
}
