// Stand-in for the MultiTypeView library's fragment item (com.shizhefei.view.multitype.provider.FragmentData),
// which no registry serves: a list item shown as a fragment of the given class, kept under its tag,
// with the arguments it is created with.
package com.shizhefei.view.multitype.provider;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

public class FragmentData {
    private final Class<? extends Fragment> fragmentClass;
    private final String tag;
    private final Bundle args = new Bundle();

    public FragmentData(Class<? extends Fragment> fragmentClass, String tag) {
        this.fragmentClass = fragmentClass;
        this.tag = tag;
    }

    public FragmentData arg(String key, String value) {
        args.putString(key, value);
        return this;
    }

    public FragmentData arg(String key, int value) {
        args.putInt(key, value);
        return this;
    }

    public FragmentData arg(String key, Serializable value) {
        args.putSerializable(key, value);
        return this;
    }

    public Class<? extends Fragment> getFragmentClass() {
        return fragmentClass;
    }

    public String getTag() {
        return tag;
    }

    public Bundle getArgs() {
        return args;
    }
}
