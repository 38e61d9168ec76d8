/*
 * Declares a distinct dialog type that inherits all behavior from SimpleDialogFragment.
 */
package com.q360.lannonex.dialog;

import com.qihoo.local.libdialog.fragment.SimpleDialogFragment;

public class GPSTipsDialog extends SimpleDialogFragment {}
