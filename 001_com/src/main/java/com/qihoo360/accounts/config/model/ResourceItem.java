package com.qihoo360.accounts.config.model;

import com.qihoo360.accounts.config.StyleResourceManager;

import org.json.JSONObject;

/**
 * One entry of the sign-in screens' style.json: the resource it restyles (its id, as in
 * "drawable/qihoo_accounts_btn_bg" or the bare name), the kind of value (color, drawable, selector
 * or tint_drawable) and the value itself. A missing value is the empty string.
 */
public class ResourceItem {

    private String id;
    private String type = "";
    private String value = "";

    public static ResourceItem createItem(JSONObject object) {
        ResourceItem item = new ResourceItem();
        item.setId(object.optString("id"));
        item.type = object.optString("type");
        item.value = object.optString("value");
        return item;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The resource name, without package or type.
     */
    public String getName() {
        return StyleResourceManager.readName(id);
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
