/*
 * Lets code follow an Activity's lifecycle by attaching a headless LifeListenerFragment, found or
 * created under the given tag, and adding the listener to it.
 */
package com.qihoo.sdk.qhadsdk.lifecycle;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;

public class LifeHelper {
    public static void registListCycle(Context context, LifeListener listener, String fragTag) {
        Activity activity = getActivity(context);
        if (activity != null) {
            addLifeListener(activity, listener, fragTag);
        }
    }

    /**
     * Only a direct Activity instance qualifies. A null or any other Context, such as an
     * application context, makes registration a silent no-op.
     */
    private static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }

    private static void addLifeListener(Activity activity, LifeListener listener, String fragTag) {
        LifeListenerFragment fragment;
        fragment = getLifeListenerFragment(activity, fragTag);
        fragment.addLifeListener(listener);
    }

    private static LifeListenerFragment getLifeListenerFragment(Activity activity, String fragTag) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        return getLifeListenerFragment(fragmentManager, fragTag);
    }

    private static LifeListenerFragment getLifeListenerFragment(FragmentManager fragmentManager, String fragTag) {
        // The cast assumes the tag is used only for LifeListenerFragment. Repeat calls with one
        // tag then share one fragment and its listeners.
        LifeListenerFragment fragment = (LifeListenerFragment) fragmentManager.findFragmentByTag(fragTag);
        if (fragment == null) {
            fragment = new LifeListenerFragment();
            // Allowing state loss avoids an exception after the activity has saved its state. The
            // add runs asynchronously, so the tag lookup finds the fragment only once the
            // transaction has executed.
            fragmentManager.beginTransaction()
                    .add(fragment, fragTag)
                    .commitAllowingStateLoss();
        }
        return fragment;
    }

}
