/*
 * Mobile registration step on VerifyViewBase: attaches register and send actions, reads email and
 * protocol consent, and jumps to login with a Bundle.
 */
package views;

import android.os.Bundle;
import com.qihoo360.accounts.ui.base.p.ActionCallback;

public interface MobileRegisterView extends VerifyViewBase {
    void setMobileRegisterAction(ActionCallback action);

    String getEmail();

    void setSendSmsListener(ActionCallback action);

    int getRegisterAccountColor();

    void jumpToLoginPage(Bundle params);

    boolean isProtocolChecked();
}
