/*
 * Passes the dialog and the pressed button index to onBackChargeConfirm of a
 * MainFragmentC60.ButtonListener, not of the fragment itself, even though the field is named
 * fragment. Instances come only from create.
 */
package com.qihoo.smarthome.sweeper.ui.model60;

import android.content.DialogInterface;

import java.lang.invoke.LambdaForm$Hidden;

final class MainFragmentNestedDialogListener implements DialogInterface.OnClickListener {
  private final MainFragmentC60.ButtonListener fragment;

  private MainFragmentNestedDialogListener(MainFragmentC60.ButtonListener fragment) {
    this.fragment = fragment;
  }

  public static DialogInterface.OnClickListener create(MainFragmentC60.ButtonListener fragment) {
    return new MainFragmentNestedDialogListener(fragment);
  }

  @Override
  @LambdaForm$Hidden
  public void onClick(DialogInterface dialog, int which) {
    fragment.onBackChargeConfirm(dialog, which);
  }
}
