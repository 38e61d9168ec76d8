/*
 * Dialog button listener that passes the stored activity, permission names and request code to
 * ActivityCompat.requestPermissions. The answer arrives later in that activity's permission
 * callback, with the same request code.
 */
package com.qihoo.smarthome.sweeper.common;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

final class PermissionRequestClickListener implements DialogInterface.OnClickListener {

    private final BaseActivity activity;
    private final String[] permissions;
    private final int requestCode;

    private PermissionRequestClickListener(BaseActivity activity, String[] permissions, int requestCode) {
        this.activity = activity;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    /**
     * Each call builds a new listener that holds these references for as long as the dialog keeps
     * it.
     */
    public static DialogInterface.OnClickListener create(BaseActivity activity, String[] permissions, int requestCode) {
        return new PermissionRequestClickListener(activity, permissions, requestCode);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The click that closes the dialog asks the system for the permissions.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
