/*
 * Sets an empty click callback on the view each time the presenter resumes.
 */
package com.qihoo360.accounts.ui.base.p;

import views.ClickListenerHolder;

public class LoginWayPresenter extends BaseLoginPresenter<ClickListenerHolder> {

    @Override
    public void onResume() {
        super.onResume();

        view.setClickListener(new ClickListenerHolder.ClickCallback() {
        });
    }
}
