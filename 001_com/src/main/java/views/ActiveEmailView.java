/*
 * View contract for email activation, taking the address to show and the action to run.
 */
package views;

import com.qihoo360.accounts.ui.base.p.ActionCallback;

public interface ActiveEmailView {
    void setEmail(String email);

    void setActiveAction(ActionCallback action);
}
