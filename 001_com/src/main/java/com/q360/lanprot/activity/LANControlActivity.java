/*
 * Reads the device's pk and sn from the launching intent and gives them to a ControlPresenter,
 * which fills the screen with the connect and control entries. The presenter comes from
 * createPresenter through providePresenter.
 */
package com.q360.lanprot.activity;

import android.os.Bundle;

import com.q360.lannonex.R;
import com.q360.lanprot.core.presenter.ControlPresenter;
import com.q360.middle.viper.core.presenter.Presenter;
import com.q360.middle.viper.core.view.LayoutSpec;
import com.q360.middle.viper.ui.ViperActivity;

/**
 * Offers the ways to connect to or control a device on the local network.
 */
@Deprecated
public class LANControlActivity extends ViperActivity {

    private String pk;
    private String sn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either extra may be absent, and then null is passed on; supportMode is always null from
        // here.
        pk = getIntent().getStringExtra("extra_pk");
        sn = getIntent().getStringExtra("extra_sn");
        ((ControlPresenter) getPresenter()).setDeviceInfo(pk, sn, null);
        ((ControlPresenter) getPresenter()).populateControls();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fc_activity_device_control;
    }

    @Override
    protected LayoutSpec getLayoutSpec() {
        return null;
    }

    @Override
    public Presenter providePresenter() {
        return createPresenter();
    }

    /**
     * A subclass overriding this changes what providePresenter returns; it must still be a
     * ControlPresenter for the casts in onCreate.
     */
    public ControlPresenter createPresenter() {
        return new ControlPresenter();
    }
}
