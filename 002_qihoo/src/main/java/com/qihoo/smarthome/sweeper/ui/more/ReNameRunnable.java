package com.qihoo.smarthome.sweeper.ui.more;

/**
 * Runnable that calls showInputMethod on the rename dialog fragment when run.
 */
final class ReNameRunnable implements Runnable {
  private final ReNameDialogFragment fragment;

  private ReNameRunnable(ReNameDialogFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Each call returns a fresh runnable that is bound to the given fragment.
   */
  public static Runnable createReNameRunnable(ReNameDialogFragment fragment) {
    return new ReNameRunnable(fragment);
  }

  @Override public void run() {
    fragment.showInputMethod();
  }
}
