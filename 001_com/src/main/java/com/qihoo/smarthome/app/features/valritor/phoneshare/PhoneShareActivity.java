/*
 * Single-fragment screen hosting ShareFragment: start puts sn, phone, devType, devName and model
 * into the intent, handleIntent stores the extras, and createFragment passes the whole Bundle to
 * the fragment as its arguments.
 */
package com.qihoo.smarthome.app.features.valritor.phoneshare;

import android.content.Context;
import android.content.Intent;

import app.share.ui.ShareFragment;
import com.qihoo.sharedevice.R;
import fragment.base.BaseMvpActivity;

public class PhoneShareActivity extends BaseMvpActivity<ShareFragment> {
   /**
    * Unlike NewDeviceQrShareSureActivity.start, this adds no new-task flag, so context is expected
    * to be an Activity.
    */
   public static void start(Context context, String sn, String phone, int devType, String devName, String model) {
      Intent intent = new Intent(context, PhoneShareActivity.class);
      intent.putExtra("sn", sn);
      intent.putExtra("phone", phone);
      intent.putExtra("devType", devType);
      intent.putExtra("devName", devName);
      intent.putExtra("model", model);
      context.startActivity(intent);
   }

   protected ShareFragment createFragment() {
      ShareFragment fragment = new ShareFragment();
      if(this.extras != null) {
         fragment.setArguments(this.extras);
      }

      return fragment;
   }

   protected int getLayoutId() {
      return R.layout.smart_home_single_fragment_activtiy_layout;
   }

   /**
    * An intent without extras keeps whatever extras were stored before.
    */
   protected void handleIntent(Intent intent) {
      super.handleIntent(intent);
      if(intent.getExtras() != null) {
         this.extras = intent.getExtras();
      }

   }
}
