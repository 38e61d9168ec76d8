/*
 * Passes each click, with the clicked view, on to MainFragmentC60.onPlusClick. Instances come only
 * from create, because the constructor is private.
 */
package com.qihoo.smarthome.sweeper.ui.model60;

import android.view.View;

final class MainFragmentButtonClickListener implements View.OnClickListener {
  private final MainFragmentC60 fragment;

  private MainFragmentButtonClickListener(MainFragmentC60 fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(MainFragmentC60 fragment) {
    return new MainFragmentButtonClickListener(fragment);
  }

  @Override
  public void onClick(View view) {
    fragment.onPlusClick(view);
  }
}
