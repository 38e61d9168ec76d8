/*
 * Links a click on an H5 entry view to MyCenterEntryFragment.onH5EntryClick. The entry's title,
 * subtitle, icon view and H5EntryInfo are captured when the listener is created, so each entry
 * needs its own instance.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import android.view.View;
import android.widget.ImageView;

import com.qihoo.smarthome.sweeper.entity.H5EntryInfo;

final class H5EntryClickListener implements View.OnClickListener {
    private final MyCenterEntryFragment fragment;
    private final String title;
    private final String subtitle;
    private final ImageView icon;
    private final H5EntryInfo info;

    private H5EntryClickListener(MyCenterEntryFragment myCenterEntryFragment, String title, String subtitle, ImageView imageView, H5EntryInfo h5EntryInfo) {
        this.fragment = myCenterEntryFragment;
        this.title = title;
        this.subtitle = subtitle;
        this.icon = imageView;
        this.info = h5EntryInfo;
    }

    public static View.OnClickListener create(MyCenterEntryFragment myCenterEntryFragment, String title, String subtitle, ImageView imageView, H5EntryInfo h5EntryInfo) {
        return new H5EntryClickListener(myCenterEntryFragment, title, subtitle, imageView, h5EntryInfo);
    }

    @Override
    public void onClick(View view) {
        // The view that was tapped is passed last, after the captured values, so the fragment
        // receives both the fixed entry data and the clicked view.
        fragment.onH5EntryClick(title, subtitle, icon, info, view);
    }
}
