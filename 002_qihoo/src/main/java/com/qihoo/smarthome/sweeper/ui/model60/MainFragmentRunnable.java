/*
 * A Runnable that calls MainFragmentC60.resetPanel when run, so the panel reset can be handed
 * anywhere a Runnable is accepted. It holds the fragment until it is discarded.
 */
package com.qihoo.smarthome.sweeper.ui.model60;

import java.lang.invoke.LambdaForm$Hidden;

final class MainFragmentRunnable implements Runnable {
  private final MainFragmentC60 fragment;

  private MainFragmentRunnable(MainFragmentC60 fragment) {
    this.fragment = fragment;
  }

  public static Runnable create(MainFragmentC60 fragment) {
    return new MainFragmentRunnable(fragment);
  }

  @Override
  @LambdaForm$Hidden
  public void run() {
    fragment.resetPanel();
  }
}
