/*
 * Keeps an in-memory map from resource name to ResourceItem, parsed from the JSON array in
 * style.json read through ResourceManager, and reloads it when ResourceManager sends the style
 * tag. The first getImpl call also initializes StringResourceManager, so ResourceManager must
 * already be initialized. Lookups by Android resource id use the id's full name, cut down to the
 * part after the slash.
 */
package com.qihoo360.accounts.config;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.config.model.ResourceItem;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.IOUtils;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;

public class StyleResourceManager implements Observer {

    private interface HOLDER {
        StyleResourceManager sInstance = new StyleResourceManager();
    }

    public static final String TYPE_DRAWABLE = "drawable";

    public static final String TYPE_COLOR = "color";

    public static final String TYPE_SELECTOR = "selector";

    public static final String TYPE_TINT_DRAWABLE = "tint_drawable";

    public static boolean IS_DEBUG = false;

    public static void setIsDebug(boolean isDebug) {
        IS_DEBUG = isDebug;
    }

    public static StyleResourceManager getImpl() {
        return HOLDER.sInstance;
    }

    private Map<String, ResourceItem> mAllResourceItems = new HashMap<String, ResourceItem>();

    private StyleResourceManager() {
        ResourceManager.getImpl().addObserver(this);
        initDatas();
        StringResourceManager.getInstance().init();
    }

    private void initDatas() {
        try {
            // A missing file gives a null stream; toString then throws, and the catch empties the
            // map, so every lookup returns a fresh default item.
            String json = IOUtils.toString(ResourceManager.getImpl().getInputStream("style.json"),
                    Charsets.toCharset(Charset.defaultCharset()));
            if (!TextUtils.isEmpty(json)) {
                parsersItems(json);
            } else {
                mAllResourceItems.clear();
            }
        } catch (Exception e) {
            mAllResourceItems.clear();
        }
    }

    private void parsersItems(String json) {
        // Because the map is cleared first, a parse error midway keeps only the items parsed
        // before it. An entry whose id repeats replaces the earlier one.
        mAllResourceItems.clear();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int index = 0; index < jsonArray.length(); index++) {
                ResourceItem item = ResourceItem.createItem(jsonArray.getJSONObject(index));
                mAllResourceItems.put(item.getId(), item);
            }
        } catch (Exception e) {
            if(IS_DEBUG) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void update(Observable observable, Object data) {
        if (ResourceManager.TAG_NOTIFY_STYLE.equals(data)) {
            initDatas();
        }
    }


    public ResourceItem getResourceItem(Context context, int id) {
        // getResourceName returns the full "package:type/entry" name, which readName cuts down to
        // the entry.
        String idName = context.getResources().getResourceName(id);
        return getResourceItem(idName);
    }

    public ResourceItem getResourceItem(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        } else {
            String name = readName(id);
            ResourceItem item = mAllResourceItems.get(name);
            // An unknown name still gets a fresh item holding the full id, so a non-empty id never
            // yields null.
            if (item == null) {
                item = new ResourceItem();
                item.setId(id);
            }
            return item;
        }
    }

    public static String readName(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        // "app:color/title" splits into "app:color" and "title", giving "title"; an id without a
        // slash is returned unchanged.
        String[] strs = id.split("/");
        if (strs.length > 1) {
            return strs[1];
        }
        return id;
    }
}
