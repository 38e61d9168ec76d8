/*
 * Lazily creates one shared instance holding a map from a string key to a list of AdModel objects.
 * The map starts with capacity 1 and is a plain HashMap with no locking.
 */
package unnamed;

import com.qihoo.sdk.qhadsdk.model.AdModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdModelCache implements AdDataSource {

    public static volatile AdModelCache instance;
    public final Map<String, List<AdModel>> modelsByKey;

    public static AdModelCache getInstance() {
        if (instance == null) {
            synchronized (AdModelCache.class) {
                if (instance == null) {
                    instance = new AdModelCache();
                }
            }
        }
        return instance;
    }

    public AdModelCache() {
        modelsByKey = new HashMap<>(1);
    }

}
