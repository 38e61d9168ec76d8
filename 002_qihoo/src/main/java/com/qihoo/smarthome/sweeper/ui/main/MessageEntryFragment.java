package com.qihoo.smarthome.sweeper.ui.main;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.ui.main.listener.TabSelectListener;
import com.qihoo.smarthome.sweeper.util.PrefsHelper;

/**
 * The message tab: page 0 the sweeper messages, page 1 the system messages. Each page's header row
 * switches to the other page, and both show the red-dot flags stored in the preferences.
 */
public class MessageEntryFragment extends BaseFragment {
    private ViewPager viewPager;
    private SweeperMessageFragment sweeperMessageFragment;
    private SystemMessageFragment systemMessageFragment;
    /** Kept in a field: SharedPreferences holds registered listeners only weakly. */
    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener = MessageEntryPrefsListener.create(this);

    private final TabSelectListener tabSelectListener = new TabSelectListener() {
        @Override
        public void onTabSelected(int index) {
            // Posted, so the page switch does not run inside the click of the page being left.
            viewPager.post(MessageEntryPositionRunnable.create(MessageEntryFragment.this, index));
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_message_entry, container, false);
        viewPager = rootView.findViewById(R.id.viewpager);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sweeperMessageFragment = (SweeperMessageFragment) getChildFragmentManager().findFragmentByTag(pageTag(0));
        if (sweeperMessageFragment == null) {
            sweeperMessageFragment = new SweeperMessageFragment();
            Bundle args = new Bundle();
            args.putBoolean("subtitle", true);
            sweeperMessageFragment.setArguments(args);
        }
        sweeperMessageFragment.setTabSelectListener(tabSelectListener);
        systemMessageFragment = (SystemMessageFragment) getChildFragmentManager().findFragmentByTag(pageTag(1));
        if (systemMessageFragment == null) {
            systemMessageFragment = new SystemMessageFragment();
        }
        systemMessageFragment.setTabSelectListener(tabSelectListener);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? sweeperMessageFragment : systemMessageFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        PrefsHelper.registerPrefsListener(getContext(), prefsListener);
        refreshMessages();
    }

    @Override
    public void onDestroyView() {
        PrefsHelper.unregisterPrefsListener(getContext(), prefsListener);
        super.onDestroyView();
    }

    /** The tag under which FragmentPagerAdapter keeps the page's fragment. */
    private String pageTag(int position) {
        return "android:switcher:" + viewPager.getId() + ":" + position;
    }

    /*package*/ void selectPage(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position, false);
        }
    }

    /** Both pages' header rows get the stored red-dot flags. */
    /*package*/ void refreshMessages() {
        int flags = PrefsHelper.getRedDotFlags(getContext());
        sweeperMessageFragment.setTitleType(flags);
        systemMessageFragment.setTitleType(flags);
    }

    /*package*/ void onPrefChanged(SharedPreferences sharedPreferences, String key) {
        if (TextUtils.equals(key, PrefsHelper.getRedDotFlagKey()) && viewPager != null) {
            viewPager.post(MessageEntryRefreshRunnable.create(this));
        }
    }
}
