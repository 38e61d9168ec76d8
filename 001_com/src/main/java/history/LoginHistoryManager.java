package history;

import java.util.ArrayList;

import auth.AuthRegistry;

/**
 * The sign-in ways a login dialog lists, by the dialog's key: every third-party way that is
 * registered, in registration order.
 */
public class LoginHistoryManager {
    private static final LoginHistoryManager INSTANCE = new LoginHistoryManager();

    public static LoginHistoryManager getInstance() {
        return INSTANCE;
    }

    /** A new list each call. */
    public ArrayList<String> getLoginTypes(String dialogKey) {
        return new ArrayList<>(AuthRegistry.getInstance().getNames());
    }
}
