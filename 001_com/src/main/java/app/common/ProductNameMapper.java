/*
 * Looks up display names for device models in a map supplied by setNameMap, keyed first by model
 * and then by "longName" or "ota". Any missing level, including a null map, falls back to the
 * model itself, so an unknown "X1" gives "X1". The instance is created lazily on the first
 * getInstance call.
 */
package app.common;

import java.util.HashMap;
import java.util.Map;

public class ProductNameMapper {
    private Map<String, Map<String, String>> nameMap = new HashMap<>();

    public static ProductNameMapper getInstance() {
        if (instance == null) {
            instance = new ProductNameMapper();
        }
        return instance;
    }

    private static ProductNameMapper instance;

    public String getLongName(String model) {
        if (nameMap != null) {
            Map<String, String> nameInfo = nameMap.get(model);
            if (nameInfo != null) {
                String ln = nameInfo.get("longName");
                if (ln != null) {
                    return ln;
                }
            }
        }
        return model;
    }

    public String getOtaName(String model) {
        if (nameMap != null) {
            Map<String, String> nameInfo = nameMap.get(model);
            if (nameInfo != null) {
                String ln = nameInfo.get("ota");
                if (ln != null) {
                    return ln;
                }
            }
        }
        return model;
    }

    public void setNameMap(Map<String, Map<String, String>> nameMap) {
        // The map is kept as given, so later changes the caller makes to it show in lookups.
        this.nameMap = nameMap;
    }

}
