/*
 * Static helpers that start activities from a source Activity, optionally copying a Bundle of
 * extras, and look up fragments by tag.
 */
package lannonex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.q360.common.module.ui.FCCommonActivity;

public abstract class IntentLauncher {

    public static void startActivity(Activity source, Class<?> targetClass, Bundle extras) {
        Intent intent = new Intent(source, targetClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        source.startActivity(intent);
    }
    public static void startFragmentActivity(Activity source, String fragmentClassName, Bundle extras) {
        Intent intent = new Intent(source, FCCommonActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }

        // Set after the extras are copied, so it replaces any extra_fragment_name the Bundle
        // carried.
        intent.putExtra("extra_fragment_name", fragmentClassName);
        source.startActivity(intent);
    }
    /**
     * Returns null when no fragment has this tag.
     */
    public static Fragment findFragment(FragmentActivity fragmentActivity, String tag) {
        return fragmentActivity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
