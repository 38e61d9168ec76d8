// Stand-in for the viper UI library's view fragment (com.q360.middle.viper), which no registry
// serves.
package com.q360.middle.viper.ui.fragment;

public class BaseViperFragment extends BaseFragment {
}
