package app.accounts.util;

import android.os.Bundle;

/**
 * The options the account pages are opened with; build gives them as the pages' arguments.
 */
public class LoginViewBuilder {
    private final Bundle options = new Bundle();

    /** Whole-screen pages instead of the dialog-style ones. */
    public LoginViewBuilder fullPage(boolean fullPage) {
        options.putBoolean("qihoo_account_is_full_page", fullPage);
        return this;
    }

    public Bundle build() {
        return new Bundle(options);
    }
}
