package com.qihoo.smarthome.app.common;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.qihoo.smarthome.app.ui.widget.JiaProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's own screens: a main-thread handler that fragments post to, and code that
 * runs only once runtime permissions are granted.
 */
public class AppBaseActivity extends FragmentActivity {

    public interface PermissionCallback {
        void hasPermission();

        void noPermission();
    }

    private static final int REQUEST_PERMISSION = 0x99;

    private Handler handler;
    /** The progress dialog a screen shows while it waits (e.g. a manual update check). */
    protected JiaProgressDialog mProgressDialog;
    private PermissionCallback pendingCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgressDialog = new JiaProgressDialog(this);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                AppBaseActivity.this.handleMessage(msg);
            }
        };
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Messages posted through getHandler arrive here on the main thread.
     */
    protected void handleMessage(Message msg) {
    }

    /**
     * Runs the callback at once when every permission is held; otherwise shows the rationale and
     * asks, and the answer decides which callback method runs.
     */
    public void performCodeWithPermission(String rationale, PermissionCallback callback, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.hasPermission();
            return;
        }
        pendingCallback = callback;
        if (rationale != null && !rationale.isEmpty()) {
            Toast.makeText(this, rationale, Toast.LENGTH_SHORT).show();
        }
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSION || pendingCallback == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        PermissionCallback callback = pendingCallback;
        pendingCallback = null;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                callback.noPermission();
                return;
            }
        }
        if (grantResults.length == 0) {
            callback.noPermission();
        } else {
            callback.hasPermission();
        }
    }
}
