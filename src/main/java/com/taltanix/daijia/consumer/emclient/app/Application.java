package com.taltanix.daijia.consumer.emclient.app;

import android.content.Context;

import com.taltanix.daijia.consumer.emclient.db.SqliteHelper;

/**
 * The app's Application. It opens the local database helper before any screen starts and keeps
 * itself as the app-wide context.
 */
public class Application extends android.app.Application {
    private static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the database helper opens, so getContext() answers from here on.
        instance = this;
        SqliteHelper.init(this);
    }

    /**
     * Null until onCreate has run.
     */
    public static Context getContext() {
        return instance;
    }
}
