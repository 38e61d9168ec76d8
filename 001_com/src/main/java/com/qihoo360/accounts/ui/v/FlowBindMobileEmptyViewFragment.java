/*
 * Shows a loading layout for the flow driven by the bound FlowBindMobilePresenter. The layout is
 * inflated once, and on later onCreateView calls the cached root is detached from its old parent
 * before it is returned.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.p.FlowBindMobilePresenter;

@BindPresenter(FlowBindMobilePresenter.class)
public class FlowBindMobileEmptyViewFragment extends BaseViewFragment {
    private View mRootView;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.view_fragment_loading_empty, container,false);
        } else {
            // A View can have only one parent, so the cached root must be removed before the
            // framework attaches it again.
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

}
