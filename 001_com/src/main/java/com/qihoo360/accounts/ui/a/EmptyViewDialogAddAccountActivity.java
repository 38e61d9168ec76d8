/*
 * Hosts pages that have no layout of their own and sends any page they open to the add-account
 * activity chosen by AddAccountActivityChooser, then waits for its result. onActivityResult
 * forwards results and finishes this activity. parseArguments stores the auth login type. onResume
 * uses the weixin_is_open flag in the WEIXIN_STATE preferences: the first resume resets it to
 * false, and on later resumes of a "weixin" login the activity finishes unless the flag is true.
 */
package com.qihoo360.accounts.ui.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.ui.AddAccountActivityChooser;

import com.qihoo360.accounts.ui.base.PageJump;
import com.qihoo360.accounts.ui.v.AuthBindViewFragment;
import com.qihoo360.accounts.ui.v.DirectAuthLoginViewFragment;
import com.qihoo360.accounts.ui.v.FlowBindMobileEmptyViewFragment;

import account.ui.BaseAccountActivity;

/**
 * 弹出无界面，只有dialog的登录页
 * 
 */
public class EmptyViewDialogAddAccountActivity extends BaseAccountActivity implements PageJump {

    private final int requestCode = 100;
    private boolean firstLaunch = true;
    /**
     * Set by parseArguments; it defaults to an empty string, which never matches "weixin" in
     * onResume.
     */
    private String authLoginType;

    @Override
    protected void initAllPages() {
        registerPage("qihoo_account_direct_oauth_login", DirectAuthLoginViewFragment.class);
        registerPage("qihoo_account_flow_bind_mobile_empty", FlowBindMobileEmptyViewFragment.class);
        registerPage("qihoo_account_auth_bind", AuthBindViewFragment.class);
    }

    /**
     * Built like DialogAddAccountActivity's openPageOption, but the activity class comes from
     * getAddAccountActivityClass. Exceptions while copying this activity's own extras are
     * swallowed, and the page key is written last.
     */
    @Override
    public void openPageOption(String key, Bundle data, boolean finishSelf) {
        Class cls = AddAccountActivityChooser.getAddAccountActivityClass(data.getBoolean("qihoo_account_is_full_page"));
        Intent intent = new Intent(this, cls);
        intent.putExtras(data);
        try {
            intent.putExtras(getIntent().getExtras());
        } catch (Exception e) {
            // do nothing
        }
        intent.putExtra("qihoo_account_first_page", key);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void openPageForResult(String key, Bundle data, int requestCode) {
        openPageOption(key, data, false);
    }

    @Override
    protected PageJump createPageJump() {
        return EmptyViewDialogAddAccountActivity.this;
    }

    /**
     * A result for request code 100 is always forwarded and closes this activity. Separately, any
     * result other than RESULT_OK does the same, whatever the request code; for example, a
     * RESULT_CANCELED reply to another request still finishes it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode) {
            setResult(resultCode, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    protected void parseArguments(Bundle data) {
        authLoginType = data.getString("qihoo_accounts_auth_login_type", "");
    }

    /**
     * The first resume writes weixin_is_open as false with a synchronous commit. On each later
     * resume for the "weixin" type, the activity finishes if the flag is still false; other login
     * types never finish here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (firstLaunch) {
            firstLaunch = false;
            SharedPreferences sp = getSharedPreferences("WEIXIN_STATE", Context.MODE_PRIVATE);
            sp.edit().putBoolean("weixin_is_open", false).commit();
        } else {
            if ("weixin".equals(authLoginType)) {
                SharedPreferences sp = getSharedPreferences("WEIXIN_STATE", Context.MODE_PRIVATE);
                boolean weixinIsOpen = sp.getBoolean("weixin_is_open", false);
                if (!weixinIsOpen) {
                    finish();
                }
            }
        }
    }
}
