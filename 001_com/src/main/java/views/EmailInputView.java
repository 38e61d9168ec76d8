/*
 * Email entry step built on VerifyViewBase; presenters attach send and skip actions, set skip
 * visibility and read the email.
 */
package views;

import com.qihoo360.accounts.ui.base.p.ActionCallback;

public interface EmailInputView extends VerifyViewBase {
    void setSendSmsCodeListener(ActionCallback action);

    void setJumpBtnVisibility(int visibility);

    void setJumpClickListener(ActionCallback action);

    String getEmail();
}
