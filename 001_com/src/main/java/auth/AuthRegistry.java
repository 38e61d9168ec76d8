package auth;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.qihoo.socialize.google.GoogleShowItem;
import com.qihoo360.accounts.ui.widget.passive.item.PassiveShowItemFactory;

import auth.facebook.FacebookProvider;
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
        // The overseas page's social ways; each signs in once the host registers its handler
        // (AuthApi.registCustomAuthPlatform).
        register(new FacebookProvider());
        register(new GoogleShowItem());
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

    /**
     * Null for an unknown name. A way not registered here comes from the account pages' item
     * factory (account, phone and password, SMS, QQ, Weibo ...), once per name.
     */
    public synchronized AuthProvider getProvider(String name) {
        if (name == null) {
            return null;
        }
        AuthProvider provider = providers.get(name);
        if (provider == null) {
            provider = PassiveShowItemFactory.getInstance().create(name);
            if (provider != null) {
                providers.put(name, provider);
            }
        }
        return provider;
    }
}
