/*
 * Screen for H5 pages whose behaviour all comes from FCCommonActivity.
 */
package com.q360.lannonex.ui;

import android.os.Bundle;

import com.q360.common.module.ui.FCCommonActivity;

public class FCH5Activity extends FCCommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
