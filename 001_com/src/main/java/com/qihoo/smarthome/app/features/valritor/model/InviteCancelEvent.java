/*
 * Value object holding a device serial, device type, family qid and phone number, all set once by
 * the constructor but left public and mutable.
 */
package com.qihoo.smarthome.app.features.valritor.model;

public class InviteCancelEvent {
   public int mDevType;
   public String mFamilyQid;
   public String mPhoneNum;
   public String mSn;

   public InviteCancelEvent(String mSn, int mDevType, String mFamilyQid, String mPhoneNum) {
      this.mSn = mSn;
      this.mDevType = mDevType;
      this.mFamilyQid = mFamilyQid;
      this.mPhoneNum = mPhoneNum;
   }
}
