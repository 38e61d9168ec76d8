/*
 * Binds the share type fragment's views and clicks. bind first runs the base-class binding, then
 * fills three view fields and attaches a click listener to four zones, each of which forwards to
 * one fragment handler. Every clicked view is kept in the unbinder, so unbind can detach its
 * listener after clearing the fields. The unbinder comes from createUnbinder, and the cast in bind
 * depends on that.
 */
package com.qihoo.smarthome.app.features.valritor.sharetypeselect;

import android.view.View;

import com.qihoo.smarthome.R;

public class ShareSelectTypeFragment$$ViewBinder<T extends com.qihoo.smarthome.app.features.valritor.sharetypeselect.ShareSelectTypeFragment> extends com.qihoo.smarthome.app.mvp.BaseFragmentV2$$ViewBinder<T> {
  @Override public butterknife.Unbinder bind(final butterknife.internal.Finder finder, final T target, Object source) {
    // The cast only holds because the base bind builds its unbinder through createUnbinder, which
    // is overridden below to return this InnerUnbinder.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
    View view;
    // findRequiredView fails with the quoted description if the layout lacks the id, and castView
    // then checks that the view really is a TextView.
    target.mShareText = finder.castView(finder.<android.widget.TextView>findRequiredView(source, R.id.share_text, "field 'mShareText'"), R.id.share_text, "field 'mShareText'");
    target.mTitle = finder.castView(finder.<android.widget.TextView>findRequiredView(source, R.id.common_title_text, "field 'mTitle'"), R.id.common_title_text, "field 'mTitle'");
    target.shareZone = finder.findRequiredView(source, R.id.share_zone, "field 'shareZone'");
    view = finder.findRequiredView(source, R.id.phone_share_zone, "method 'onClickPhoneShare'");
    unbinder.view2131231113 = view;
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // fast double tap does not start the phone share screen twice.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClickPhoneShare();
      }
    });
    view = finder.findRequiredView(source, R.id.qr_share_zone, "method 'onClickQrShare'");
    unbinder.view2131231215 = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClickQrShare();
      }
    });
    view = finder.findRequiredView(source, R.id.share_manage_zone, "method 'onClickValriTor'");
    unbinder.view2131231278 = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClickValriTor();
      }
    });
    view = finder.findRequiredView(source, R.id.back_zone, "method 'onClickBack'");
    unbinder.view2131230792 = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClickBack();
      }
    });
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.qihoo.smarthome.app.features.valritor.sharetypeselect.ShareSelectTypeFragment> extends com.qihoo.smarthome.app.mvp.BaseFragmentV2$$ViewBinder.InnerUnbinder<T> {
    View view2131231113;

    View view2131231215;

    View view2131231278;

    View view2131230792;

    protected InnerUnbinder(T target) {
      super(target);
    }

    /**
     * The base unbind runs first. The fields are then nulled and each stored listener is removed,
     * so no view keeps the fragment reachable through a listener.
     */
    @Override protected void unbind(T target) {
      super.unbind(target);
      target.mShareText = null;
      target.mTitle = null;
      target.shareZone = null;

      view2131231113.setOnClickListener(null);
      view2131231215.setOnClickListener(null);
      view2131231278.setOnClickListener(null);
      view2131230792.setOnClickListener(null);
    }
  }
}
