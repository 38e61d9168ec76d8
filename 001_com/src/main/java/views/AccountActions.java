/*
 * Declares the account operations a screen can ask its host to run: checking an email or phone,
 * security checks, saving or updating an account with its login source, showing loading, starting
 * login, password reset and mobile binding. Most operations take a callback or listener for the
 * result.
 */
package views;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.p.ActionCallback;
import com.qihoo360.accounts.ui.base.p.BindMobileActionCallback;

public interface AccountActions {
    void checkEmail(String accountName, ActionCallback callback);

    void checkPhone(String phoneNumber, ActionCallback callback);

    void showSecurityCheck(ActionCallback action);

    void saveAccount(String loginFrom, QihooAccount account);

    void updateAccount(String loginFrom, QihooAccount account);

    void showLoading();

    /**
     * modeGravity is an int passed through unchanged to the implementation.
     */
    void startLogin(IAccountListener listener, int modeGravity);

    void onPasswordReset(ActionCallback action);

    void bindMobile(QihooAccount account, BindMobileActionCallback action, int taskId);
}
