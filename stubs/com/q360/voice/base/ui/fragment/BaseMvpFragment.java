// Stand-in for the voice base library's MVP fragment (com.q360.voice.base.ui), which no registry
// serves.
package com.q360.voice.base.ui.fragment;

public class BaseMvpFragment extends BaseFragment {
}
