/*
 * Callback that receives an Intent passed to onNewIntent.
 */
package listener;

import android.content.Intent;

public interface NewIntentListener {
    void onNewIntent(Intent intent);
}
