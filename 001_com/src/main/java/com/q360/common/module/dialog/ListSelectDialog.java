/*
 * Adds nothing to ListDialogFragment; it only gives the list dialog a class of its own.
 */
package com.q360.common.module.dialog;

import com.qihoo.local.libdialog.fragment.ListDialogFragment;

public class ListSelectDialog extends ListDialogFragment {
}
