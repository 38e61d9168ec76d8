/*
 * Shows the page reached after a successful firmware upgrade, with tip text chosen by whether the
 * "model" argument is the special model. It sends the local broadcast
 * "com.qihoo.smarthome.sweeper.SWEEPER_UPDATE" through RePlugin's plugin broadcast manager both
 * when the view is created and when it is destroyed, and its start button closes the activity.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.control.UpdateManager;
import com.qihoo.smarthome.sweeper.ui.BaseTitleFragment;

public class FirmwareUpdateSuccessFragment extends BaseTitleFragment {

  private TextView successText;
  private TextView startButton;

  private String model;

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle arguments = getArguments();
    if (arguments != null) {
      // Falls back to "" if the key is missing; with no arguments at all, model stays null.
      model = arguments.getString("model", "");
    }
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_firmware_update_success, container, false);
    setupTitleBar(view, getString(R.string.firmware_update), false);
    onPlusClick(view);
    return view;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Broadcasts once on entry and again in onDestroyView, so receivers of this action hear about
    // it both when the page appears and when it is left.
    com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.sendBroadcast(com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.getInstance(getContext()),
        new Intent("com.qihoo.smarthome.sweeper.SWEEPER_UPDATE"));

    refreshTips();
  }

  @Override public void onDestroyView() {
    com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.sendBroadcast(com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.getInstance(getContext()),
        new Intent("com.qihoo.smarthome.sweeper.SWEEPER_UPDATE"));
    super.onDestroyView();
  }

  private void onPlusClick(View view) {
    successText = (TextView) view.findViewById(R.id.text_update_success);
    startButton = (TextView) view.findViewById(R.id.btn_start);
    startButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Closes the whole hosting activity, not just this page.
        finishActivity();
      }
    });
  }

  private void refreshTips() {
    // The model from the arguments decides between the special-model tip and the general tip.
    if (UpdateManager.isSpecialModel(model)) {
      successText.setText(R.string.update_success_tips_s5);
    } else {
      successText.setText(R.string.update_success_tips);
    }
  }
}
