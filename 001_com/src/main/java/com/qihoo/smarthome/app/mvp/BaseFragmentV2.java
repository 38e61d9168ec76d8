package com.qihoo.smarthome.app.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.qihoo.smarthome.app.common.BaseFragment;

/**
 * Base of the MVP pages: inflates getRootViewLayoutId(), binds the page's $$ViewBinder, then calls
 * initViews(). The presenter hands itself in through setPresenter.
 */
public abstract class BaseFragmentV2<P extends BasePresenter> extends BaseFragment {

    protected P mPresenter;

    private Unbinder mUnbinder;

    public abstract int getRootViewLayoutId();

    public void setPresenter(P presenter) {
        mPresenter = presenter;
    }

    protected void initViews() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getRootViewLayoutId(), container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }
}
