/*
 * Response envelope that keeps its result payload raw and converts it to UpdateInfoNew only when
 * getUpdateInfoNew is called.
 */
package com.qihoo.smarthome.app.features.mycenter.appupdate;

import com.google.gson.JsonElement;
import com.qihoo.smarthome.app.util.JSONUtils;
import com.qihoo.smarthome.app.util.net.Head;

public class UpdateResult extends Head {

    public JsonElement result;

    public UpdateInfoNew getUpdateInfoNew() {
        return JSONUtils.fromJson(UpdateInfoNew.class, result);
    }

}
