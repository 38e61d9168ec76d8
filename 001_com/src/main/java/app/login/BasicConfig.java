package app.login;

import android.content.Context;

import app.accounts.util.LoginViewBuilder;

/**
 * The options every account page of the app opens with: the dialog-style pages, as QuickLogin's
 * login uses.
 */
public final class BasicConfig {
    private BasicConfig() {
    }

    public static LoginViewBuilder buildLoginConfig(Context context) {
        return new LoginViewBuilder().fullPage(false);
    }
}
