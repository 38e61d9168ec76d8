// Stand-in for the viper UI library's title bar (com.q360.middle.viper), which no registry
// serves: a line of title text that a page can set or hide.
package com.q360.middle.viper.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class TitleBar extends TextView {

    public TitleBar(Context context) {
        super(context);
        setVisibility(View.GONE);
    }

    public void setTitle(CharSequence title) {
        setText(title);
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
