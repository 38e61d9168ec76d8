package auth;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import db.WeixinLoginType;

/**
 * The sign-in ways known to the account pages, by name. A way shows on the pages once its
 * provider is registered here.
 */
public class AuthRegistry {
    private static final AuthRegistry INSTANCE = new AuthRegistry();

    private final Map<String, AuthProvider> providers = new LinkedHashMap<>();

    private AuthRegistry() {
        register(new WeixinLoginType());
    }

    public static AuthRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(AuthProvider provider) {
        providers.put(provider.getName(), provider);
    }

    /** Names of the registered ways, in registration order. */
    public synchronized List<String> getNames() {
        return new ArrayList<>(providers.keySet());
    }

    /** Null for an unknown name. */
    public synchronized AuthProvider getProvider(String name) {
        return name == null ? null : providers.get(name);
    }
}
