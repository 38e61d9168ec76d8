/*
 * WebModel response whose payload is a single ModelInfoWrapper in data; toString prints that
 * payload followed by the WebModel's own toString text.
 */
package com.qihoo.smarthome.app.features.valritor.model;

import com.qihoo.smarthome.app.features.base.WebModel;
import com.qihoo.smarthome.sweeper.entity.ModelInfoWrapper;

public class ModelInfoModel extends WebModel {
   ModelInfoWrapper data;

   public String toString() {
      return "ModelInfoModel{data=" + this.data + "} " + super.toString();
   }

   public ModelInfoWrapper getData() {
      return this.data;
   }

   public void setData(ModelInfoWrapper data) {
      this.data = data;
   }
}
