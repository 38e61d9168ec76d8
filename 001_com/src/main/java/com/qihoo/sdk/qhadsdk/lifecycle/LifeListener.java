/*
 * The callback set for each Activity lifecycle stage, for listeners registered through LifeHelper.
 */
package com.qihoo.sdk.qhadsdk.lifecycle;

import android.os.Bundle;

public interface LifeListener {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

}
