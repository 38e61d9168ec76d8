/*
 * The contract for CustomToolbar items. CustomToolbar maps ActionPosition by ordinal, so the order
 * of its constants matters.
 */
package com.q360.middle.toolbar;

import android.view.View;

public interface ToolbarAction {

    enum ActionPosition {
        BACK,
        RIGHT_ACTION,
        CUSTOM
    }

    void attachTo(final CustomToolbar bar);

    View getView();

    void onActionClick(View view);

    boolean isEnabled();

    ActionPosition getPosition();
}
