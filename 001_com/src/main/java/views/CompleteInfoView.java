/*
 * Complete-info step: presenters attach phone, email and skip actions and set the skip button's
 * int visibility.
 */
package views;

import com.qihoo360.accounts.ui.base.p.ActionCallback;

public interface CompleteInfoView {
    void setCompletePhoneListener(ActionCallback action);

    void setCompleteEmailListener(ActionCallback action);

    void setJumpBtnVisibility(int visibility);

    void setJumpClickListener(ActionCallback action);
}
