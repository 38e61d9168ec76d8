/*
 * Builds ViewModelProviders scoped to a FragmentActivity with the application-level
 * AndroidViewModelFactory, so a fragment and its host activity receive the same ViewModel
 * instances.
 */
package com.q360.lannonex.api.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

public class ViewModelUtils {
    /**
     * The fragment must be attached, since its activity is dereferenced to get the application and
     * scope.
     */
    public static ViewModelProvider createViewModelProvider(Fragment fragment) {
        FragmentActivity fragmentActivity = fragment.getActivity();
        ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(fragmentActivity.getApplication());
        return new ViewModelProvider(fragmentActivity, factory);
    }

    /**
     * Same scope as the fragment variant, so both return shared instances for one activity.
     */
    public static ViewModelProvider createActivityViewModelProvider(FragmentActivity fragmentActivity) {
        ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(fragmentActivity.getApplication());
        return new ViewModelProvider(fragmentActivity, factory);
    }
}
