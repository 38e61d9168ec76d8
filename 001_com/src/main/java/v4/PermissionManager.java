package v4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import util2.FileUtils2;

/**
 * The location service that Wi-Fi and Bluetooth scans need: checks whether it is on, and asks the
 * user to switch it on in the system settings.
 */
public class PermissionManager {
    private static final String TAG = "LannoNexLocationFragment";
    private static final int REQUEST_CODE = 0x52;
    private static final PermissionManager INSTANCE = new PermissionManager();

    /** Whether the location service is on. */
    public interface Callback {
        void onResult(boolean granted);
    }

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public void checkPermission(FragmentActivity activity, Callback callback) {
        if (callback != null) {
            callback.onResult(activity != null && FileUtils2.isLocationEnabled(activity));
        }
    }

    /** Answers at once when the service is on, else after the user comes back from the settings. */
    public void requestPermission(FragmentActivity activity, Callback callback) {
        if (activity == null) {
            return;
        }
        if (FileUtils2.isLocationEnabled(activity)) {
            if (callback != null) {
                callback.onResult(true);
            }
            return;
        }
        SettingsFragment fragment = new SettingsFragment();
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    /** Page-less fragment that opens the location settings and reports when the user is back. */
    public static class SettingsFragment extends Fragment {
        Callback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CODE);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            Activity activity = getActivity();
            if (callback != null) {
                callback.onResult(activity != null && FileUtils2.isLocationEnabled(activity));
            }
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
