/*
 * Single-fragment screen hosting ValriTorFragment; handleIntent stores the launching intent's
 * extras and createFragment hands them to the fragment as its arguments.
 */
package com.qihoo.smarthome.app.features.valritor.permissionmanage;

import android.content.Intent;
import android.os.Bundle;

import com.qihoo.sharedevice.R;
import fragment.base.BaseMvpActivity;
import valritor.ValriTorFragment;

public class ValriTorActivity extends BaseMvpActivity<ValriTorFragment> {
   /**
    * Null until handleIntent sees an intent with extras; a later intent without extras keeps the
    * old value, and a null value means the fragment gets no arguments.
    */
   private Bundle intentExtras;

   protected ValriTorFragment createFragment() {
      ValriTorFragment fragment = new ValriTorFragment();
      if(this.intentExtras != null) {
         fragment.setArguments(this.intentExtras);
      }

      return fragment;
   }

   protected int getLayoutId() {
      return R.layout.smart_home_single_fragment_activtiy_layout;
   }

   protected void handleIntent(Intent intent) {
      super.handleIntent(intent);
      if(intent.getExtras() != null) {
         this.intentExtras = intent.getExtras();
      }

   }
}
