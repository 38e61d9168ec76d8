package cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the network-configuration page's sound setting (loudness) in the app's preferences.
 */
public class CacheStore {
    private final SharedPreferences preferences;

    public CacheStore(Context context) {
        preferences = context.getSharedPreferences("fc_cache_store", Context.MODE_PRIVATE);
    }

    public void update(int loudness) {
        preferences.edit().putInt("loudness", loudness).apply();
    }
}
