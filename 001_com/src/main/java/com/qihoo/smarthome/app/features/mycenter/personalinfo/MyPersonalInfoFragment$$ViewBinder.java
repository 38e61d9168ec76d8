/*
 * Binds the personal-info fragment's views. bind looks up each required view in the source,
 * assigns the fragment's four view fields and attaches debounced click listeners that call
 * onClickBackZone or onClickAvatarChange. The views that carry listeners are kept in the
 * InnerUnbinder from createUnbinder. Its unbind nulls the fields and detaches those listeners.
 */
package com.qihoo.smarthome.app.features.mycenter.personalinfo;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.app.mvp.BaseFragmentV2$$ViewBinder;

public class MyPersonalInfoFragment$$ViewBinder<T extends MyPersonalInfoFragment> extends BaseFragmentV2$$ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The cast requires the base bind to return the object built by createUnbinder, which here is
    // always an InnerUnbinder.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    View view;
    // findRequiredView fails when the id is absent from the source layout. The quoted text names
    // the field or method in that failure message.
    view = finder.findRequiredView(source, R.id.common_title_text, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.common_title_text, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.avatar_img, "field 'mAvatarImg' and method 'onClickAvatarChange'");
    target.mAvatarImg = finder.castView(view, R.id.avatar_img, "field 'mAvatarImg'");
    // The avatar image both fills a field and takes a click, so it is kept here for unbind to
    // clear its listener.
    unbinder.viewAvatarImg = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a double tap does not start
    // the picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAvatarChange();
      }
    });
    view = finder.findRequiredView(source, R.id.account_text, "field 'mAccountText'");
    target.mAccountText = finder.castView(view, R.id.account_text, "field 'mAccountText'");
    view = finder.findRequiredView(source, R.id.item_user_nickname, "field 'mUserNickName'");
    target.mUserNickName = finder.castView(view, R.id.item_user_nickname, "field 'mUserNickName'");
    view = finder.findRequiredView(source, R.id.back_zone, "method 'onClickBackZone'");
    unbinder.viewBackZone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBackZone();
      }
    });
    // The item row, the arrow and the avatar image all route to onClickAvatarChange, matching the
    // fragment's multi-id OnClick.
    view = finder.findRequiredView(source, R.id.item_user_avatar, "method 'onClickAvatarChange'");
    unbinder.viewItemUserAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAvatarChange();
      }
    });
    view = finder.findRequiredView(source, R.id.avatar_arrow, "method 'onClickAvatarChange'");
    unbinder.viewAvatarArrow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAvatarChange();
      }
    });
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Keeps each view that got a listener so that unbind can detach it. Views bound without a
   * listener only need their target field nulled.
   */
  protected static class InnerUnbinder<T extends MyPersonalInfoFragment> extends BaseFragmentV2$$ViewBinder.InnerUnbinder<T> {
    View viewAvatarImg;

    View viewBackZone;

    View viewItemUserAvatar;

    View viewAvatarArrow;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      // The base unbind runs first to release the inherited bindings, then this class releases its
      // own.
      super.unbind(target);

      target.mTitle = null;
      viewAvatarImg.setOnClickListener(null);
      target.mAvatarImg = null;
      target.mAccountText = null;
      target.mUserNickName = null;
      viewBackZone.setOnClickListener(null);
      viewItemUserAvatar.setOnClickListener(null);
      viewAvatarArrow.setOnClickListener(null);
    }
  }
}
