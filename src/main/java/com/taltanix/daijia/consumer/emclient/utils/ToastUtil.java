package com.taltanix.daijia.consumer.emclient.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Shows a short toast; a call from another thread is passed to the main thread.
     */
    public static void showMessage(final Context context, final String message) {
        // Already on the main thread, so the toast is shown at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            // Toasts need a looper thread, so calls from worker threads are posted to the main
            // looper. The context is held until the post runs.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
