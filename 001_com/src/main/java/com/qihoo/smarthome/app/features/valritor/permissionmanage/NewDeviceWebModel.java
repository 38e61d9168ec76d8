/*
 * Serializable status holder exposing errno and errmsg through getters, setters and two success
 * checks that apply the same test.
 */
package com.qihoo.smarthome.app.features.valritor.permissionmanage;

import java.io.Serializable;

public class NewDeviceWebModel implements Serializable {
   private static final long serialVersionUID = 1080408879898402353L;
   public String errmsg;
   /**
    * Starts at -1, so an object whose errno was never filled in fails isBingo and isOK until errno
    * becomes 0.
    */
   public int errno = -1;

   public int getErrorCode() {
      return this.errno;
   }

   public String getErrorMsg() {
      return this.errmsg;
   }

   public boolean isBingo() {
      boolean result;
      if(this.errno == 0) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public boolean isOK() {
      boolean result;
      if(this.errno == 0) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public void setErrorCode(int errno) {
      this.errno = errno;
   }

   public void setErrorMsg(String errmsg) {
      this.errmsg = errmsg;
   }
}
