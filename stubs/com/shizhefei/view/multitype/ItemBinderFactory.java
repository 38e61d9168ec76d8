// Stand-in for the MultiTypeView library's item factory (com.shizhefei.view.multitype.ItemBinderFactory),
// which no registry serves. It shows each FragmentData item as a fragment of the given manager,
// reusing the fragment kept under the item's tag.
package com.shizhefei.view.multitype;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.shizhefei.view.multitype.provider.FragmentData;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ItemBinderFactory {
    private final FragmentManager fragmentManager;
    private final Set<String> tags = new HashSet<>();

    public ItemBinderFactory(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** Puts the item's fragment into the container, which must be attached to the window. */
    void bindFragment(ViewGroup container, FragmentData data) {
        if (fragmentManager.isDestroyed()) {
            return;
        }
        Fragment fragment = fragmentManager.findFragmentByTag(data.getTag());
        if (fragment != null && fragment.getId() == container.getId()) {
            return;
        }
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragment != null) {
            transaction.remove(fragment);
        }
        try {
            fragment = data.getFragmentClass().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + data.getFragmentClass(), e);
        }
        fragment.setArguments(data.getArgs());
        tags.add(data.getTag());
        transaction.add(container.getId(), fragment, data.getTag());
        // Added at once, while the container is attached: a later list update may detach it.
        try {
            transaction.commitNowAllowingStateLoss();
        } catch (IllegalStateException busy) {
            transaction.commitAllowingStateLoss();
        }
    }

    /** Removes the fragments of items that are no longer in the list. */
    void retain(List<?> items) {
        Set<String> kept = new HashSet<>();
        for (Object item : items) {
            if (item instanceof FragmentData) {
                kept.add(((FragmentData) item).getTag());
            }
        }
        if (fragmentManager.isDestroyed()) {
            return;
        }
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (String tag : new HashSet<>(tags)) {
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (!kept.contains(tag)) {
                tags.remove(tag);
                if (fragment != null) {
                    transaction.remove(fragment);
                }
            }
        }
        transaction.commitAllowingStateLoss();
    }
}
