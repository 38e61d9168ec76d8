package com.qihoo.smarthome.sweeper.ui.more;

import app.sweeper.ui.RenameDialogFragment;

/**
 * Runnable that calls showKeyboardDelayed on the rename dialog fragment when run.
 */
final class ReNameRunnable implements Runnable {
  private final RenameDialogFragment fragment;

  private ReNameRunnable(RenameDialogFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Each call returns a fresh runnable that is bound to the given fragment.
   */
  public static Runnable createReNameRunnable(RenameDialogFragment fragment) {
    return new ReNameRunnable(fragment);
  }

  @Override public void run() {
    fragment.showKeyboardDelayed();
  }
}
