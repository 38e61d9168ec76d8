/*
 * Shows a toast from any thread and replaces the previous one. Off the main thread the call
 * reposts itself: through Activity.runOnUiThread when the context is an Activity, otherwise
 * through an RxJava Completable subscribed on the Android main-thread scheduler. The actual show
 * therefore always runs on the main thread. The last toast shown is kept in a static soft
 * reference so the next call can cancel it first.
 */
package com.qihoo.smarthome.app.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.ref.SoftReference;

public class SmartToast {

    /**
     * Only read and written on the main thread; because the reference is soft, the toast may
     * already be reclaimed, and then there is nothing to cancel.
     */
    private static SoftReference<Toast> sPrevToastRef;

    public static void showToast(final Context context, final String text, final int duration) {

        // A null context or text is ignored, and nothing is shown.
        if (context == null || text == null)
            return;

        if (Looper.getMainLooper() == Looper.myLooper()) {
            Toast toast = Toast.makeText(context, text, duration);
            // Cancelling after the new toast is built but before it is shown keeps at most one
            // toast from this class on screen.
            cancelPrevToast();
            toast.show();

            sPrevToastRef = new SoftReference<>(toast);
        } else if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Re-enters showToast on the UI thread, where the first branch does the work.
                    showToast(context, text, duration);
                }
            });
        } else {
            Completable.create(new CompletableOnSubscribe() {
                @Override
                public void subscribe(CompletableEmitter emitter) throws Exception {
                    showToast(context, text, duration);
                    emitter.onComplete();
                }
            })
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe();
        }
    }

    private static void cancelPrevToast() {
        if (sPrevToastRef != null) {
            Toast toast = sPrevToastRef.get();
            if (toast != null) {
                toast.cancel();
            }
        }
    }

}
