/*
 * Takes the index chosen in a SweepModeMenu and starts sweeping through MainFragmentC60.startSweep
 * with that same index. No mapping or range check happens here.
 */
package com.qihoo.smarthome.sweeper.ui.model60;

import java.lang.invoke.LambdaForm$Hidden;

final class MainFragmentIndexListener implements SweepModeMenu.OnModeSelectedListener {
  private final MainFragmentC60 fragment;

  private MainFragmentIndexListener(MainFragmentC60 fragment) {
    this.fragment = fragment;
  }

  public static SweepModeMenu.OnModeSelectedListener create(MainFragmentC60 fragment) {
    return new MainFragmentIndexListener(fragment);
  }

  @Override
  @LambdaForm$Hidden
  public void onModeSelected(int index) {
    fragment.startSweep(index);
  }
}
