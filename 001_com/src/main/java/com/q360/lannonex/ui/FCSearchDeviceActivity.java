/*
 * Hosts FCSearchDeviceFragment in the fragment_content container, tagged with the fragment's class
 * name. Activity results and the positive, negative and neutral dialog button callbacks arrive at
 * the activity and are forwarded to that fragment, which is looked up again by the tag each time.
 * The activity acts by itself only on the permission refusal dialog, closing when its reject
 * button is chosen.
 */
package com.q360.lannonex.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.q360.lannonex.R;
import com.q360.lannonex.dialog.FcPerRefuseDialogFragment;
import com.q360.lannonex.ui.fragment.FCSearchDeviceFragment;
import com.qihoo.local.libdialog.iface.INegativeDialogListener;
import com.qihoo.local.libdialog.iface.INeutralButtonDialogListener;
import com.qihoo.local.libdialog.iface.IPositiveDialogListener;

import lannonex.LannoNexLogger;
import lannonex.IntentLauncher;
import com.q360.middle.viper.ui.BaseActivity;

/**
 * 搜索设备
 */
public class FCSearchDeviceActivity extends BaseActivity implements FcPerRefuseDialogFragment.RefuseListener, INegativeDialogListener,
        INeutralButtonDialogListener, IPositiveDialogListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fc_activity_common);
        // The intent extras become the fragment's arguments.
        addFragment(getIntent().getExtras(), FCSearchDeviceFragment.class.getName());

    }

    /**
     * A fragment is created and added only when findFragment finds none for the tag, which keeps a
     * second copy from being stacked; commit schedules the add rather than running it at once.
     */
    private void addFragment(Bundle args, String tag) {
        Fragment fragment = IntentLauncher.findFragment(this, tag);
        if (null == fragment) {
            fragment = Fragment.instantiate(this, tag, args);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fragment_content, fragment, tag);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onRefuseResult(String button, int RefuseCount) {
        //button 就是点击的button
        if(button.equals(getString(R.string.fc_reject))){
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    /**
     * Results are passed to the hosted fragment by hand; with no fragment under the tag they are
     * dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment currContent = fragmentManager.findFragmentByTag((FCSearchDeviceFragment.class.getName()));
        if (currContent != null) {
            currContent.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Each dialog callback is logged with its request code, then forwarded, and it is dropped when
     * no FCSearchDeviceFragment is found under the tag; the negative and positive callbacks below
     * follow the same steps.
     */
    @Override
    public void onNeutralButtonClicked(int requestCode) {
        LannoNexLogger.debug("onNeutralButtonClicked requestCode " + requestCode);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag((FCSearchDeviceFragment.class.getName()));
        if (fragment == null) {
            return;
        }
        if (fragment instanceof FCSearchDeviceFragment) {
            ((FCSearchDeviceFragment) fragment).onNeutralButtonClicked(requestCode);
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Object bundle) {
        LannoNexLogger.debug("onNegativeButtonClicked requestCode " + requestCode);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag((FCSearchDeviceFragment.class.getName()));
        if (fragment == null) {
            return;
        }
        if (fragment instanceof FCSearchDeviceFragment) {
            ((FCSearchDeviceFragment) fragment).onNegativeButtonClicked(requestCode,bundle);
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Object object) {
        LannoNexLogger.debug("onPositiveButtonClicked requestCode " + requestCode);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag((FCSearchDeviceFragment.class.getName()));
        if (fragment == null) {
            return;
        }
        if (fragment instanceof FCSearchDeviceFragment) {
            ((FCSearchDeviceFragment) fragment).onPositiveButtonClicked(requestCode,object);
        }
    }
}
