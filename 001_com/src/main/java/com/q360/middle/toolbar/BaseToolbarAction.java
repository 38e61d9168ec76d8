/*
 * Holds the state shared by toolbar actions. enabled starts true, and subclasses fill position,
 * context and view in their constructors.
 */
package com.q360.middle.toolbar;

import android.content.Context;
import android.view.View;

public abstract class BaseToolbarAction implements ToolbarAction {

    protected boolean enabled = true;
    protected ActionPosition position;
    protected Context context;
    protected View view;

    @Override
    public boolean isEnabled() {
        return enabled;
    }
}
