/*
 * Authorized-login screen. The presenter checks protocol consent, sets the protocol text and
 * button text, and attaches the login callback. It opens phone-mismatch or licence dialogs from a
 * Bundle and asks for the OauthHandler of an account type.
 */
package views;

import android.os.Bundle;
import com.qihoo360.accounts.ui.base.p.ActionCallback;

public interface LoginAuthView {

    boolean isProtocolChecked();

    void setProtocolView(String... accounts);

    void setLoginListener(ActionCallback cb);

    void setLoginButtonText(String text);

    void showPhoneDiffDialogView(Bundle params);

    void showLicenseDialogView(Bundle params, Object fromMode);

    OauthHandler getAuthListener(String accountType);
}
