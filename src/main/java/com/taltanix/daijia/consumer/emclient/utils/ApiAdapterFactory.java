package com.taltanix.daijia.consumer.emclient.utils;

import android.content.SharedPreferences;

/**
 * Gives the adapter through which preference changes are saved.
 */
public class ApiAdapterFactory {

    /**
     * One adapter shared by the whole app. It holds no state.
     */
    private static final ApiAdapter adapter = new ApiAdapter();

    public static ApiAdapter getApiAdapter() {
        return adapter;
    }

    public static class ApiAdapter {
        /**
         * Saves the editor's changes: in memory at once, on disk in the background.
         */
        public void applyPreferenceChanges(SharedPreferences.Editor editor) {
            // apply() returns nothing, so a failed write to disk is not reported here.
            editor.apply();
        }
    }
}
