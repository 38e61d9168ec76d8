/*
 * Plain bean carrying four integer access-control values; each getter and setter reads or writes
 * one public field, with no check on range.
 */
package com.qihoo.smarthome.app.features.valritor.model;

import com.qihoo.smarthome.app.util.JSONUtils;

public class AclModel {
   public int acl1;
   public int acl2;
   public int acl3;
   public int acl4;

   public int getAcl1() {
      return this.acl1;
   }

   public int getAcl2() {
      return this.acl2;
   }

   public int getAcl3() {
      return this.acl3;
   }

   public int getAcl4() {
      return this.acl4;
   }

   public void setAcl1(int acl1) {
      this.acl1 = acl1;
   }

   public void setAcl2(int acl2) {
      this.acl2 = acl2;
   }

   public void setAcl3(int acl3) {
      this.acl3 = acl3;
   }

   public void setAcl4(int acl4) {
      this.acl4 = acl4;
   }

   /**
    * Hands the whole object to JSONUtils, so the JSON reflects the field values at the moment of
    * the call.
    */
   public String toJson() {
      return JSONUtils.toJson(this);
   }
}
