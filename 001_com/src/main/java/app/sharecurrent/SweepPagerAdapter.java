/*
 * Pages a list of ShareCurrentFragment instances, one per position. The list is kept by reference,
 * and a null list yields zero pages.
 */
package app.sharecurrent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class SweepPagerAdapter extends FragmentPagerAdapter {
    private List<ShareCurrentFragment> fragments;

    public SweepPagerAdapter(FragmentManager fragmentManager, List<ShareCurrentFragment> list) {
        super(fragmentManager);
        this.fragments = list;
    }

    @Override
    public int getCount() {
        List<ShareCurrentFragment> fragmentList = this.fragments;
        if (fragmentList == null) {
            return 0;
        }
        return fragmentList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Expects a position within the list's bounds, otherwise List.get throws.
        return this.fragments.get(position);
    }
}
