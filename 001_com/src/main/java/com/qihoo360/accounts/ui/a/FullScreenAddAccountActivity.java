package com.qihoo360.accounts.ui.a;

import android.content.Intent;
import android.widget.FrameLayout;

/**
 * The add-account pages on a full page ("qihoo_account_is_full_page"): the content fills the
 * window instead of the 520dp bottom sheet, and it closes without the sheet's slide-out.
 */
public class FullScreenAddAccountActivity extends AddAccountActivity {

    @Override
    protected void attachContentLayout() {
        setContentView(getContentLayout(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void finishWithResult(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }
}
