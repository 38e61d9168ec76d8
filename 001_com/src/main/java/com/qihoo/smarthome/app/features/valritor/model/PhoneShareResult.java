/*
 * WebModel response adding one integer flag, isUser, which is 0 until set.
 */
package com.qihoo.smarthome.app.features.valritor.model;

import com.qihoo.smarthome.app.features.base.WebModel;

public class PhoneShareResult extends WebModel {
   public int isUser;

   public PhoneShareResult() {}
}
