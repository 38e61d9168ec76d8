/*
 * Single-fragment screen hosting SweepResultFragment: start packs a result string into the extra
 * "result", handleIntent keeps the intent's extras in the inherited extras field, and
 * createFragment passes them to the fragment as its arguments.
 */
package com.qihoo.smarthome.app.features.valritor.newdevicesharehandle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.sharedevice.invite.SweepResultFragment;
import com.qihoo.sharedevice.R;
import fragment.base.BaseMvpActivity;

public class NewDeviceQrShareSureActivity extends BaseMvpActivity<SweepResultFragment> {
   public static void start(Context context, String result) {
      Intent intent = new Intent(context, NewDeviceQrShareSureActivity.class);
      intent.putExtra("result", result);
      // The host's scan (SweeperApplication) opens it from the application, outside any task.
      if (!(context instanceof Activity)) {
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
      context.startActivity(intent);
   }

   /**
    * If no extras were stored before this runs, the fragment is created without arguments.
    */
   protected SweepResultFragment createFragment() {
      SweepResultFragment fragment = new SweepResultFragment();
      if(this.extras != null) {
         fragment.setArguments(this.extras);
      }

      return fragment;
   }

   protected int getLayoutId() {
      return R.layout.smart_home_single_fragment_activtiy_layout;
   }

   /**
    * An intent without extras leaves any previously stored extras in place instead of clearing
    * them.
    */
   protected void handleIntent(Intent intent) {
      super.handleIntent(intent);
      if(intent.getExtras() != null) {
         this.extras = intent.getExtras();
      }

   }
}
