// Stand-in for the viper UI library's base fragment (com.q360.middle.viper), which no registry
// serves: the toolbar and title bar are the host BaseActivity's.
package com.q360.middle.viper.ui.fragment;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.q360.middle.toolbar.CustomToolbar;
import com.q360.middle.viper.ui.BaseActivity;
import com.q360.middle.viper.ui.TitleBar;

public class BaseFragment extends Fragment {

    private CustomToolbar toolbar;
    private TitleBar titleBar;

    public CustomToolbar getToolbar() {
        if (getActivity() instanceof BaseActivity) {
            return ((BaseActivity) getActivity()).getToolbar();
        }
        if (toolbar == null) {
            toolbar = new CustomToolbar(requireContext());
        }
        return toolbar;
    }

    public TitleBar getTitleBar() {
        if (getActivity() instanceof BaseActivity) {
            return ((BaseActivity) getActivity()).getTitleBar();
        }
        if (titleBar == null) {
            titleBar = new TitleBar(requireContext());
        }
        return titleBar;
    }

    /** True when the page took the back press. */
    public boolean onBackPressed() {
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
