/*
 * WebModel response whose data holds a list of ReceivedDevice records plus two integers,
 * nextDevType and nextOffset; every field is public with only Java's defaults, so a missing list
 * stays null.
 */
package com.qihoo.smarthome.app.features.valritor.model;

import com.qihoo.smarthome.app.features.base.WebModel;

import java.util.List;

public class MyReceivedModel extends WebModel {
   public MyReceivedModel.Data data;

   public static class Data {
      public List<MyReceivedModel.ReceivedDevice> list;
      public int nextDevType;
      public int nextOffset;
   }

   public static class ReceivedDevice {
      public int acceptTime;
      public int devType;
      public String hardware;
      public String icon;
      public String imageUrl;
      public int inviteStatus;
      public int inviteTime;
      public String nickName;
      public String sn;
      public String title;
   }
}
