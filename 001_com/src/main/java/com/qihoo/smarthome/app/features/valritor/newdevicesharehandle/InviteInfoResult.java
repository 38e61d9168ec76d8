/*
 * Serializable response record with errno and errmsg status plus device type, serial, title,
 * nickname, image URL and invite time; toString prints all eight fields.
 */
package com.qihoo.smarthome.app.features.valritor.newdevicesharehandle;

import java.io.Serializable;

public class InviteInfoResult implements Serializable {
   private static final long serialVersionUID = -8529828803916046940L;
   public int devType;
   public String errmsg;
   public int errno;
   public String imageUrl;
   public long inviteTime;
   public String nickName;
   public String sn;
   public String title;

   /**
    * Success means errno is exactly 0; because an int field starts at 0, an object whose errno was
    * never set also counts as success.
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

   public String toString() {
      return "InviteInfoResult{errno=" + this.errno + ", errmsg=\'" + this.errmsg + '\'' + ", devType=" + this.devType + ", sn=\'" + this.sn + '\'' + ", title=\'" + this.title + '\'' + ", nickName=\'" + this.nickName + '\'' + ", imageUrl=\'" + this.imageUrl + '\'' + ", inviteTime=" + this.inviteTime + '}';
   }
}
