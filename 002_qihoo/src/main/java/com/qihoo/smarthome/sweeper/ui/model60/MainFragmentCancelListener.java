/*
 * A dialog button callback that passes the dialog and the pressed button index, unchanged, to
 * MainFragmentC60.onSwitchToRoomConfirm. Instances come only from create, because the constructor
 * is private.
 */
package com.qihoo.smarthome.sweeper.ui.model60;

import android.content.DialogInterface;

import java.lang.invoke.LambdaForm$Hidden;

final class MainFragmentCancelListener implements DialogInterface.OnClickListener {
  private final MainFragmentC60 fragment;

  private MainFragmentCancelListener(MainFragmentC60 fragment) {
    this.fragment = fragment;
  }

  public static DialogInterface.OnClickListener create(MainFragmentC60 fragment) {
    return new MainFragmentCancelListener(fragment);
  }

  @Override
  @LambdaForm$Hidden
  public void onClick(DialogInterface dialog, int which) {
    fragment.onSwitchToRoomConfirm(dialog, which);
  }
}
