package com.taltanix.daijia.consumer.gxjindunclient.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltanix.daijia.consumer.emclient.app.Application;

/**
 * The running app as the flavour's screens reach it outside a presenter: its preferences.
 */
public class App {
    private static final App INSTANCE = new App();

    /**
     * One instance for the whole process; it holds no state.
     */
    public static App me() {
        return INSTANCE;
    }

    /**
     * The app's "em" preferences, which every screen shares.
     */
    public SharedPreferences getSharedPreferences() {
        // Private mode, so only this app reads the file. It is looked up again on each call.
        return Application.getContext().getSharedPreferences("em", Context.MODE_PRIVATE);
    }
}
