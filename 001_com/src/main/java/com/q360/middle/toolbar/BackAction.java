/*
 * A toolbar action in the BACK slot whose click runs the host activity's back handling.
 */
package com.q360.middle.toolbar;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.q360.lannonex.R;

public class BackAction extends ImageAction {

    /**
     * Uses the default black back icon.
     */
    public BackAction(final Context context) {
        this(context, R.drawable.fc_ic_back_black);
    }


    public BackAction(final Context context, final int iconResId) {
        super(context, iconResId, ActionPosition.BACK);
    }

    @Override
    public void onActionClick(final View view) {
        // A context that is not an Activity makes the click do nothing. CustomToolbar skips this
        // method entirely while a right-click listener is set.
        if (this.context instanceof Activity) {
            Activity actionBarAct = (Activity) this.context;
            actionBarAct.onBackPressed();
        }

    }

}
