/*
 * Collects a phone number, typed or picked from contacts, and forwards it with the device details
 * to PhoneShareActivity. onCreate reads sn, devType, devName and model from the intent, wires the
 * views and subscribes to EventBus. onClick either asks for the contacts permission and opens a
 * phone picker, whose result onActivityResult cleans into the input field, or validates the typed
 * number and opens PhoneShareActivity. This screen stays open behind that flow and closes itself
 * when an InviteSendEvent arrives, and onDestroy disposes the subscription.
 */
package com.qihoo.smarthome.app.features.valritor.phoneshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.config2.ReportConfig;
import app.event.EventBus;
import app.storage.SmartHomePrefs;
import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.sharedevice.R;
import com.qihoo.smarthome.app.features.valritor.model.InviteSendEvent;
import com.qihoo.smarthome.sweeper.common.BaseActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class PhoneAddActivity extends BaseActivity implements View.OnClickListener {
   private int devType;
   private String devName;
   private String model;
   private EditText phoneInput;
   private String sn;
   private ImageView selectPhoneButton;
   /**
    * Holds the EventBus subscription made in onCreate; it stays null when sn was empty, which is
    * why onDestroy checks it.
    */
   CompositeDisposable subscription;
   private TextView titleText;

   /**
    * Stores the four device values under the same keys onCreate reads back; no new-task flag is
    * added, so context is expected to be an Activity.
    */
   public static void start(Context context, String sn, int devType, String devName, String model) {
      Intent intent = new Intent(context, PhoneAddActivity.class);
      intent.putExtra("sn", sn);
      intent.putExtra("devType", devType);
      intent.putExtra("devName", devName);
      intent.putExtra("model", model);
      context.startActivity(intent);
   }

   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Handles only the contact pick started in onClick, so the request code here must match that
      // call. A cancelled pick or a missing result changes nothing.
      if(requestCode == '\u4e20' && resultCode == Activity.RESULT_OK && data != null) {
         Uri contactUri = data.getData();
         if(contactUri != null) {
            // Reads only the display name and the number column of the picked row; the picker in
            // onClick returns a phone data row, where data1 holds the number.
            String[] projection = new String[]{"display_name", "data1"};
            Cursor cursor = this.getContentResolver().query(contactUri, projection, null, null, null);
            // Only the first row is read; a null or empty cursor leaves the input field unchanged.
            if(cursor != null && cursor.moveToFirst()) {
               cursor.getString(cursor.getColumnIndex(projection[0]));
               String rawNumber = cursor.getString(cursor.getColumnIndex(projection[1]));
               // Strips dashes and spaces, e.g. "555-123 4567" becomes "5551234567"; other
               // characters such as + or parentheses are kept.
               String phoneNumber = rawNumber.replace("-", "").replace(" ", "");
               this.phoneInput.setText(phoneNumber);
               cursor.close();
            }
         }
      }

   }

   public void onClick(View view) {
      int viewId = view.getId();
      // The picker opens only after READ_CONTACTS is granted; on denial the callback does nothing
      // and the input stays as it was.
      if(viewId == R.id.select_phone) {
         String rationale = this.getString(R.string.requires_permission_access_contacts);
         BaseActivity.PermissionCallback callback = new BaseActivity.PermissionCallback() {
            public void onDenied() {
            }

            public void onGranted() {
               Intent intent = new Intent("android.intent.action.PICK");
               // This MIME type limits the picker to phone number entries, so the returned URI
               // points at a row that has a number column.
               intent.setType("vnd.android.cursor.dir/phone_v2");
               PhoneAddActivity.this.startActivityForResult(intent, '\u4e20');
            }
         };
         String[] permissions = new String[]{"android.permission.READ_CONTACTS"};
         this.performCodeWithPermission(rationale, callback, permissions);
      } else if(viewId == R.id.btn_add_share) {
         // Whitespace-only input counts as empty, e.g. "   " trims to "" and only shows the toast.
         if(TextUtils.isEmpty(this.phoneInput.getText().toString().trim())) {
            ToastUtils2.showToast(this, R.string.please_enter_your_account, Toast.LENGTH_SHORT);
         } else {
            // The input is saved to history before navigating; PhoneShareActivity receives the
            // trimmed number.
            SmartHomePrefs.addInputHistory(this.phoneInput.getText().toString());
            PhoneShareActivity.start(this, this.sn, this.phoneInput.getText().toString().trim(), this.devType, this.devName, this.model);
         }
      } else if(viewId == R.id.back_zone) {
         this.finish();
      }

   }

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_phone_add_share_layout);
      Intent intent = this.getIntent();
      this.sn = intent.getStringExtra("sn");
      // Falls back to 0 when the caller passed no devType.
      this.devType = intent.getIntExtra("devType", 0);
      this.devName = intent.getStringExtra("devName");
      this.model = intent.getStringExtra("model");
      // With a null or empty sn nothing below runs: no views are looked up, no listener is set and
      // no subscription is created.
      if(!TextUtils.isEmpty(this.sn)) {
         this.titleText = (TextView)this.findViewById(R.id.common_title_text);
         this.phoneInput = (EditText)this.findViewById(R.id.edit_text);
         this.selectPhoneButton = (ImageView)this.findViewById(R.id.select_phone);
         this.selectPhoneButton.setOnClickListener(this);
         this.findViewById(R.id.back_zone).setOnClickListener(this);
         this.findViewById(R.id.btn_add_share).setOnClickListener(this);
         this.titleText.setText(this.getString(R.string.smart_home_phone_number_invite));
         int visibility;
         // The contact button shows only when ReportConfig is enabled and takes no space
         // otherwise.
         if(ReportConfig.isEnabled()) {
            visibility = View.VISIBLE;
         } else {
            visibility = View.GONE;
         }

         this.selectPhoneButton.setVisibility(visibility);
         this.subscription = new CompositeDisposable();
         // Close this screen once an invitation has been sent
         Consumer<Object> eventConsumer = new Consumer<Object>() {
            public void accept(Object event) {
               if(event instanceof InviteSendEvent) {
                  PhoneAddActivity.this.finish();
               }

            }
         };
         // Every EventBus event reaches the consumer, which ignores all but InviteSendEvent;
         // observing on the main thread makes finish run on the UI thread.
         this.subscription.add(EventBus.getInstance().observe().observeOn(AndroidSchedulers.mainThread()).subscribe(eventConsumer));
      }
   }

   protected void onDestroy() {
      if(this.subscription != null) {
         // Disposing stops events from reaching this activity after it is destroyed.
         this.subscription.dispose();
      }
      super.onDestroy();
   }
}
