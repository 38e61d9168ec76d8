/*
 * Lists the activity events forwarded to a plugin: attaching with a lifecycle, and detaching and
 * reattaching around configuration changes. It also covers final detachment, permission and
 * activity results, new intents, and saving and restoring instance state. The two result methods
 * return a boolean.
 */
package flutter.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

public interface FlutterPluginBinding {
    void onAttachedToActivity(io.flutter.embedding.android.ExclusiveAppComponent<Activity> binding, Lifecycle lifecycle);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges();

    void onDetachedFromActivity();

    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onSaveInstanceState(Bundle bundle);

    void onRestoreInstanceState(Bundle bundle);
}
