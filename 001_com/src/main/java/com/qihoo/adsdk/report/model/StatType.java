package com.qihoo.adsdk.report.model;

/**
 * How an activation or retention record was triggered: by the app's own call (Manual), by the
 * network coming up (Online) or by the app coming to the foreground (Initiative). key names the
 * stored times of that kind; typeCode is sent as the record's type.
 */
public enum StatType {
    Manual("manual", 1),
    Online("online", 2),
    Initiative("initiative", 3);

    public final String key;
    public final int typeCode;

    StatType(String key, int typeCode) {
        this.key = key;
        this.typeCode = typeCode;
    }
}
