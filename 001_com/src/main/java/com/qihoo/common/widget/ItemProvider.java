/*
 * Contract for a source of positioned views with per-position checked state.
 */
package com.qihoo.common.widget;

import android.view.View;

public interface ItemProvider {
    int getCount();

    View getItem(int position);

    void setItemChecked(int position, boolean check);
}
