/*
 * Presenter for passive auth login that, when the user's info must be completed, merges the
 * subpage arguments into the bundle kept from onCreate and chooses the completion page from the
 * type value.
 */
package com.qihoo360.accounts.ui.base.p;

import android.os.Bundle;

public class PassiveAuthLoginPresenter extends AuthLoginByAutoCompleteInfoPresenter {

    private Bundle savedBundle;

    @Override
    public void onCompleteUserInfo(String inputUsername, String inputPassword, boolean hasSetPassword, String id, String type) {
        hideLoading();
        savedBundle.putAll(CompleteUserInfoEnterPresenter.buildSubpageArgs(inputUsername, inputPassword, hasSetPassword, id));
        // Case-insensitive match: "0" opens the plain input page, "1" the email input page, and
        // any other value the enter-info page.
        if (type.equalsIgnoreCase("0")) {
            navigateTo("qihoo_account_complete_user_input", savedBundle);
        } else if (type.equalsIgnoreCase("1")) {
            navigateTo("qihoo_account_complete_user_email_input", savedBundle);
        } else {
            navigateTo("qihoo_account_complete_user_enter_info", savedBundle);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so that onCompleteUserInfo can add the subpage arguments to it.
        this.savedBundle = savedInstanceState;
    }


}
