package com.qihoo360.accounts.ui.base.v;

import android.os.Bundle;

/**
 * The row of other login ways under a login page.
 */
public interface ILoginWayView {

    /**
     * Told which page a login way's item opens, by the page's registered name, with the bundle
     * the row was built with.
     */
    interface ILoginWayClickListener {
        void call(String page, Bundle bundle);
    }
}
