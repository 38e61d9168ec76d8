// Stand-in for the viper UI library's base activity (com.q360.middle.viper), which no registry
// serves: the page's layout sits under the app's CustomToolbar and a title bar.
package com.q360.middle.viper.ui;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.q360.middle.toolbar.CustomToolbar;

public class BaseActivity extends AppCompatActivity {

    private CustomToolbar toolbar;
    private TitleBar titleBar;
    private KeyListener keyListener;

    /** A page's own key handling: true consumes the key, false lets the activity handle it. */
    public interface KeyListener {
        boolean onKeyDown(int keyCode, KeyEvent event);
    }

    public void setKeyListener(KeyListener keyListener) {
        this.keyListener = keyListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyListener != null && keyListener.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null, false));
    }

    @Override
    public void setContentView(View view) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(getToolbar());
        root.addView(getTitleBar());
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.setContentView(root);
    }

    public CustomToolbar getToolbar() {
        if (toolbar == null) {
            toolbar = new CustomToolbar(this);
        }
        return toolbar;
    }

    public TitleBar getTitleBar() {
        if (titleBar == null) {
            titleBar = new TitleBar(this);
        }
        return titleBar;
    }
}
