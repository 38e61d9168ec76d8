package views;

import com.qihoo360.accounts.ui.base.p.ActionCallback;

/**
 * Page that asks the user to bind a phone or email again: a prompt, a protocol checkbox and a
 * continue button.
 */
public interface MultiBindView {
    void showPrompt(String prompt);

    boolean isProtocolChecked();

    void onContinueButtonClick(ActionCallback action);
}
