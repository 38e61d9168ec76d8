/*
 * Offers two email choices, login email and security email, each shown with its own action.
 */
package views;

import com.qihoo360.accounts.ui.base.p.ActionCallback;

public interface EmailChoiceView {
    void showLoginEmailView(String email, ActionCallback action);

    void showSecEmailView(String email, ActionCallback action);
}
