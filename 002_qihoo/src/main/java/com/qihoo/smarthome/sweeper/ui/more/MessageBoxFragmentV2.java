/*
 * Shows one sweeper's message list under a title bar. onCreate reads the serial number from the
 * "sn" argument. onCreateView uses that sweeper's title when one is known, and the generic
 * my_sweeper string otherwise. onViewCreated then places a SweeperMessageFragment as the only page
 * of a ViewPager and gives it a copy of this fragment's arguments with "subtitle" forced to false.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.ui.BaseTitleFragment;
import com.qihoo.smarthome.sweeper.ui.main.SweeperMessageFragment;

public class MessageBoxFragmentV2 extends BaseTitleFragment {
    private ViewPager viewPager;
    private SweeperMessageFragment messageFragment;
    private String sn;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing "sn" becomes an empty string, which onCreateView treats like no sweeper,
            // so the default title stays.
            sn = args.getString("sn", "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_message_box_v2, container, false);
        String title = getString(R.string.my_sweeper);
        if (!TextUtils.isEmpty(sn)) {
            Sweeper sweeper = SweeperManager.getOrCreate(sn).getSweeper();
            if (sweeper != null) {
                title = sweeper.getTitle();
            }
        }
        setupTitleBar(contentView, title, false);
        viewPager = (ViewPager) contentView.findViewById(R.id.viewpager);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new Bundle is filled instead of reusing getArguments(), so setting "subtitle" leaves
        // this fragment's own arguments untouched.
        Bundle args = new Bundle();
        args.putAll(getArguments());
        args.putBoolean("subtitle", false);
        messageFragment = new SweeperMessageFragment();
        messageFragment.setArguments(args);
        // The adapter always returns the same instance and reports exactly one page, so the pager
        // shows only the message list.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return messageFragment;
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
