/*
 * Handles a dialog button press by passing the dialog and the button index, unchanged, to
 * MainFragmentC60.onFirmwareUpdateConfirm. Instances come only from create, because the
 * constructor is private.
 */
package com.qihoo.smarthome.sweeper.ui.model60;

import android.content.DialogInterface;

import java.lang.invoke.LambdaForm$Hidden;

final class MainFragmentDismissListener implements DialogInterface.OnClickListener {
  private final MainFragmentC60 fragment;

  private MainFragmentDismissListener(MainFragmentC60 fragment) {
    this.fragment = fragment;
  }

  public static DialogInterface.OnClickListener create(MainFragmentC60 fragment) {
    return new MainFragmentDismissListener(fragment);
  }

  @Override
  @LambdaForm$Hidden
  public void onClick(DialogInterface dialog, int which) {
    fragment.onFirmwareUpdateConfirm(dialog, which);
  }
}
