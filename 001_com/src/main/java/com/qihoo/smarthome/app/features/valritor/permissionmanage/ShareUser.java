/*
 * Serializable record mirroring ShareUserModel.ShareUser field for field and with the same
 * serialVersionUID, yet a distinct type, so neither can be cast to the other.
 */
package com.qihoo.smarthome.app.features.valritor.permissionmanage;

import java.io.Serializable;

public class ShareUser implements Serializable {
   private static final long serialVersionUID = -3215138816933423773L;
   public long acceptTime;
   public String aclInfo;
   public String familyQid;
   public String imageUrl;
   public int inviteStatus;
   public long inviteTime;
   public int inviteType;
   public long lastOprTime;
   public String nickName;
   public int oprCount;
   public String phoneNum;
}
