/*
 * Click listener that sends every click to the tips dialog fragment's dismissOnTap with the
 * clicked view; the fragment is fixed when the static factory builds the listener.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import android.view.View;

final class AutoForbidAreaTipsClickListener implements View.OnClickListener {
  private final AutoForbidAreaTipsDialogFragment fragment;

  private AutoForbidAreaTipsClickListener(AutoForbidAreaTipsDialogFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Each call returns a new listener bound to the given fragment.
   */
  public static View.OnClickListener createAutoForbidAreaTipsClickListener(AutoForbidAreaTipsDialogFragment fragment) {
    return new AutoForbidAreaTipsClickListener(fragment);
  }

  @Override public void onClick(View view) {
    this.fragment.dismissOnTap(view);
  }
}
