/*
 * Passes each click, with the clicked view, on to MainFragmentC60.onBackClick. Instances come only
 * from create, because the constructor is private.
 */
package com.qihoo.smarthome.sweeper.ui.model60;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final class MainFragmentViewClickListener implements View.OnClickListener {
  private final MainFragmentC60 fragment;

  private MainFragmentViewClickListener(MainFragmentC60 fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(MainFragmentC60 fragment) {
    return new MainFragmentViewClickListener(fragment);
  }

  @Override
  @LambdaForm$Hidden
  public void onClick(View view) {
    fragment.onBackClick(view);
  }
}
