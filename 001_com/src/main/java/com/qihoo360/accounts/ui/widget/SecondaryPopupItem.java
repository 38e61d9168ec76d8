package com.qihoo360.accounts.ui.widget;

import android.view.View;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;

import app.accounts.util.SessionCleaner;
import util.TimeRecorder;

public class SecondaryPopupItem extends BasePopupItem {

    public SecondaryPopupItem(BaseViewFragment host, View root, CaptchaWidget cw) {
        super(host, root, cw);
    }

    @Override
    public void refresh() {
        super.refresh();

        // Records when this item was refreshed, after the base refresh runs.
        TimeRecorder.getInstance().secondaryTime = System.currentTimeMillis();
        SessionCleaner.apply(textView, content, extra, textView.getResources().getResourceName(R.color.qihoo_accounts_popup_item_text_color));
    }
}
