/*
 * Shared view contract for presenters: showing messages, closing the screen, and showing or hiding
 * a loading indicator, each tied to a Context.
 */
package com.taltanix.daijia.consumer.emclient.viewInterface;

import android.content.Context;

public interface BaseViewInterface {
    void showMessage(Context context, String message);

    void finishActivity();

    void showLoading(Context context);

    void hideLoading(Context context);
}
