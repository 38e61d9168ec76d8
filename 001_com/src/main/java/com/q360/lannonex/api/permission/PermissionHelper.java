package com.q360.lannonex.api.permission;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions through a page-less fragment added to the activity, and reports
 * the answer once.
 */
public class PermissionHelper {

    private static final String TAG = "LannoNexPermissionFragment";
    private static final int REQUEST_CODE = 0x51;

    /** Outcome of a request. */
    public interface PermissionResultListener {

        void onGranted();

        /**
         * @param neverAsk true when the system will not ask again, so only the settings page can grant it
         */
        void onDenied(boolean neverAsk);
    }

    public void requestPermissions(FragmentActivity activity,
                                   PermissionResultListener listener,
                                   String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (listener != null) {
                listener.onGranted();
            }
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.listener = listener;
        fragment.permissions = missing.toArray(new String[0]);
        manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    /** Page-less fragment that owns one request. */
    public static class RequestFragment extends Fragment {
        PermissionResultListener listener;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                remove();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            boolean granted = results.length > 0;
            boolean neverAsk = false;
            for (int i = 0; i < results.length; i++) {
                if (results[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    if (!shouldShowRequestPermissionRationale(names[i])) {
                        neverAsk = true;
                    }
                }
            }
            if (listener != null) {
                if (granted) {
                    listener.onGranted();
                } else {
                    listener.onDenied(neverAsk);
                }
            }
            remove();
        }

        private void remove() {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
