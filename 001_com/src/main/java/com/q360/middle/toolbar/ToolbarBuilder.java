/*
 * A fluent wrapper over a CustomToolbar. Each method checks that the toolbar is non-null, applies
 * one setting and returns the builder, and show ends the chain.
 */
package com.q360.middle.toolbar;

import android.content.res.Resources;

import com.q360.lannonex.R;

public class ToolbarBuilder {
    private CustomToolbar toolbar;

    public ToolbarBuilder(CustomToolbar toolbar){
        this.toolbar = toolbar;
    }

    /**
     * A null toolbar is reported as Resources.NotFoundException on first use, not in the
     * constructor.
     */
    private void ensureToolbar(){
        if (this.toolbar == null){
            throw new Resources.NotFoundException("Custom Toolbar cannot be null!!");
        }
    }

    /**
     * color is a colour resource id, resolved in CustomToolbar.setTitle.
     */
    public ToolbarBuilder withTitle(String title, int color, boolean isBold){
        ensureToolbar();
        this.toolbar.setTitle(color, title, isBold);
        return this;
    }

    /**
     * Uses toolbar_title_color_white, not bold.
     */
    public ToolbarBuilder withDefaultTitle(String title){
        return withTitleColor(title, R.color.toolbar_title_color_white);
    }

    public ToolbarBuilder withTitleColor(String title, int color){
        return withTitle(title, color, false);
    }


    public ToolbarBuilder withActions(ToolbarAction ... actions){
        ensureToolbar();
        this.toolbar.setActionView(actions);
        return this;
    }

    public void show(){
        ensureToolbar();
        toolbar.showBackContainer();
    }


}
