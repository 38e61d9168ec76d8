/*
 * Supplies two fixed tabs, the shared-device list at index 0 and the received-device list at index
 * 1. Both fragments are created once in the constructor.
 */
package com.qihoo.smarthome.app.features.valritor.mainpage;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.qihoo.smarthome.app.features.valritor.mainpage.myreceived.MyReceivedDeviceListFragment;

import java.util.ArrayList;
import java.util.List;

public class ShareTabPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments = new ArrayList<>();
    private Fragment mCurrentFragment;

    public ShareTabPagerAdapter(FragmentManager fm) {
        super(fm);
        this.mFragments.add(new MyShareDeviceListFragment());
        this.mFragments.add(new MyReceivedDeviceListFragment());
    }

    public Fragment getItem(int position) {
        return this.mFragments.get(position);
    }

    /**
     * Records the fragment in front so getCurrentFragment can return it; the field stays null
     * until the pager first calls this method.
     */
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        mCurrentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    public int getCount() {
        return this.mFragments.size();
    }

    public Fragment getCurrentFragment() { return mCurrentFragment; }
}
