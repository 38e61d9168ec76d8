/*
 * Account and password login built on LoginInputView: fills fields, moves focus, lists saved
 * accounts and reports login success.
 */
package views;

import com.qihoo360.accounts.QihooAccount;

public interface LoginView extends LoginInputView
{
    void setAccount(String accountName);

    void setPassword(String password);

    void focusPasswordView();

    void updateSavedAccounts(QihooAccount[] qihooAccountArray);

    void showLastLoggedAccount(boolean show);

    void onLoginSuccess();
}
