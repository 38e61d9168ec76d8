/*
 * WebModel response shaped like MyReceivedModel: data holds a ShareDevice list plus the
 * nextDevType and nextOffset integers. Each ShareDevice nests its own ShareUser list beside the
 * counts shareNum and waitAcceptNum, giving a three-level tree; lists left unset stay null.
 */
package com.qihoo.smarthome.app.features.valritor.model;

import com.qihoo.smarthome.app.features.base.WebModel;

import java.util.ArrayList;
import java.util.List;

public class MyShareModel extends WebModel {
   public MyShareModel.Data data;

   public static class Data {
      public List<MyShareModel.ShareDevice> list;
      public int nextDevType;
      public int nextOffset;
   }

   public static class ShareDevice {
      public int devType;
      public String hardware;
      public String icon;
      public int shareNum;
      public ArrayList<MyShareModel.ShareUser> shareUsers;
      public String sn;
      public String title;
      public int waitAcceptNum;
   }

   public static class ShareUser {
      public String imageUrl;
      public String nickName;
      public String qid;
   }
}
