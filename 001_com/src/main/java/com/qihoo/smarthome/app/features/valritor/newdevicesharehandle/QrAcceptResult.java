/*
 * Serializable response record with errno and errmsg plus device type, serial and title.
 */
package com.qihoo.smarthome.app.features.valritor.newdevicesharehandle;

import java.io.Serializable;

public class QrAcceptResult implements Serializable {
   private static final long serialVersionUID = 7246707238949413663L;
   public int devType;
   public String errmsg;
   public int errno;
   public String sn;
   public String title;

   /**
    * Same rule as InviteInfoResult: errno 0, including the unset default, means success.
    */
   public boolean isBingo() {
      boolean result;
      if(this.errno == 0) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }
}
