/*
 * WebModel response whose data wraps a list of ShareUser records. ShareUser is Serializable, so it
 * can be put into a Bundle or Intent; permissionmanage.ShareUser has the same fields and
 * serialVersionUID but is a separate type.
 */
package com.qihoo.smarthome.app.features.valritor.model;

import com.qihoo.smarthome.app.features.base.WebModel;

import java.io.Serializable;
import java.util.List;

public class ShareUserModel extends WebModel {
   public ShareUserModel.Data data;

   public static class Data {
      public List<ShareUserModel.ShareUser> list;
   }

   public static class ShareUser implements Serializable {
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
}
