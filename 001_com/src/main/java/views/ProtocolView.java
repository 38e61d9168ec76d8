package views;

import com.qihoo360.accounts.ui.base.p.ActionCallback;

/**
 * Protocol consent screen: reports the checkbox state, runs an action on continue and shows a
 * prompt.
 */
public interface ProtocolView {

    boolean isProtocolChecked();

    void onContinueButtonClick(ActionCallback action);

    void showPrompt(String prompt);
}
