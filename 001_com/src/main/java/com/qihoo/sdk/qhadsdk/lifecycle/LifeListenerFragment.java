package com.qihoo.sdk.qhadsdk.lifecycle;

import android.app.Fragment;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * A view-less fragment that LifeHelper adds to the host Activity, so that an ad hears the host's
 * lifecycle: each callback is passed on to every listener added.
 */
public class LifeListenerFragment extends Fragment {

    private final List<LifeListener> listeners = new ArrayList<>();

    public void addLifeListener(LifeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (LifeListener listener : new ArrayList<>(listeners)) {
            listener.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        for (LifeListener listener : new ArrayList<>(listeners)) {
            listener.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (LifeListener listener : new ArrayList<>(listeners)) {
            listener.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (LifeListener listener : new ArrayList<>(listeners)) {
            listener.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (LifeListener listener : new ArrayList<>(listeners)) {
            listener.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (LifeListener listener : new ArrayList<>(listeners)) {
            listener.onDestroy();
        }
        listeners.clear();
    }
}
