/*
 * View contract for a fill-in form: go to login, show the half-filled and unknown-introducer
 * dialogs, plus no-Context message and loading overloads.
 */
package com.taltanix.daijia.consumer.emclient.viewInterface;

public interface FillMessageViewInterface extends BaseViewInterface {
    public void intentToLogin();

    public void showFillHalfDialog();

    public void showNotExistIntroducerDialog();

    public void showMessage(String message);

    public void showLoading();
}
