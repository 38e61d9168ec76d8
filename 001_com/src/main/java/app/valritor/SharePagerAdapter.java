/*
 * Pager adapter with two fixed pages, built once in the constructor: ShareListFragment at position
 * 0 and MyReceivedFragment at 1. getItem hands back those same instances, and getCount is always
 * 2.
 */
package app.valritor;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import app.valritor.received.MyReceivedFragment;

public class SharePagerAdapter extends FragmentPagerAdapter {
    private Fragment currentFragment;
    private List<Fragment> fragments = new ArrayList();

    public SharePagerAdapter(FragmentManager fm) {
        super(fm);
        fragments.add(new ShareListFragment());
        fragments.add(new MyReceivedFragment());
    }

    /**
     * Records the last object passed through setPrimaryItem before handing it to the superclass.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // currentFragment is only written here and is not read elsewhere in this class.
        currentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
