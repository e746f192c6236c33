/*
 * View contract for login: a countdown, navigation home with the mobile number, app settings, and
 * no-Context loading and message overloads.
 */
package com.taltanix.daijia.consumer.emclient.viewInterface;

public interface LoginViewInterface extends BaseViewInterface {
    public void countDown();

    public void navToHome(String mobile);

    public void getAppSetting(String intent);

    void showLoading();

    void hideLoading();

    void showMessage(String message);
}
