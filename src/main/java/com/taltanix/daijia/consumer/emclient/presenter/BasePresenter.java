package com.taltanix.daijia.consumer.emclient.presenter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Superclass of the presenters. It gives them the app's "em" preferences, the same file that
 * BaseActivity.getMyPreferences() opens.
 */
public class BasePresenter {

    public SharedPreferences getMyPreferences(Context context) {
        // Must stay "em" in private mode; another name would split the login and member values.
        return context.getSharedPreferences("em", Context.MODE_PRIVATE);
    }
}
