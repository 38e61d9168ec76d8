/*
 * Hosts AccountManageFragment in a single-fragment layout. start packs the account, a
 * delete-prompt flag and three fixed string extras into the intent. onCreate hands all intent
 * extras to the fragment as its arguments, so the fragment reads them by those keys.
 */
package com.qihoo.sweeper.accountmanage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.account.ui.AccountManageFragment;
import app.sweeper.Logger;

import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.BaseActivity;
import com.qihoo360.accounts.QihooAccount;

public class AccountManageActivity extends BaseActivity {
    public static void start(Context context, QihooAccount account, boolean hasDeletedAccount) {
        Intent intent = new Intent(context, AccountManageActivity.class);
        intent.putExtra("from", "YOUR_FROM_ID");
        intent.putExtra("sign", "YOUR_SIGN_KEY");
        intent.putExtra("crypt", "YOUR_CRYPT_KEY");
        intent.putExtra("account", account);
        intent.putExtra("delete_account_prompt", hasDeletedAccount);
        // Starting an activity from a non-activity context, such as an application or service,
        // needs FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.smart_home_single_fragment_activtiy_layout);

        Bundle extras = getIntent().getExtras();
        Fragment frag = new AccountManageFragment();
        frag.setArguments(extras);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_fragment, frag).commit();
    }

    @Override
    protected void onDestroy() {
        Logger.error("AccountManageActivity,onDestroy");
        super.onDestroy();
    }


    /**
     * Same as start, with the delete-account prompt flag set to true.
     */
    public static void startWithDeletePrompt(Context context, QihooAccount account) {

        start(context, account, true);
    }
}
