package com.q360.lannonex.api.permission.listener;

import com.q360.lannonex.api.permission.PermissionHelper;

/**
 * Outcome of a runtime permission request made through PermissionHelper.
 */
public interface PermissionResultListener extends PermissionHelper.PermissionResultListener {
}
