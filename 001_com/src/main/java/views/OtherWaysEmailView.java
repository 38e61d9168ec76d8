/*
 * Alternate email verification on VerifyViewBase: attaches other-ways and send actions and reads
 * the email.
 */
package views;

import com.qihoo360.accounts.ui.base.p.ActionCallback;

public interface OtherWaysEmailView extends VerifyViewBase
{
    void setOtherWaysAction(ActionCallback action);

    String getEmail();

    void setSendEmailSmsListener(ActionCallback action);
}
